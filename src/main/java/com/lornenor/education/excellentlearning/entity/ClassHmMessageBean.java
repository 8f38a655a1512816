/*
 * Serializable pair of a class id and content text.
 */
package com.lornenor.education.excellentlearning.entity;

import java.io.Serializable;

public class ClassHmMessageBean implements Serializable {

    public String mClassId;
    public String mContent;

}
