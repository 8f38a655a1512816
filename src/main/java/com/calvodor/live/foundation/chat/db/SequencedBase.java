/*
 * Abstract base whose only member is a public, mutable long field sl, shared by every subclass.
 */
package com.calvodor.live.foundation.chat.db;

public abstract class SequencedBase {
    public long sl;
}
