/*
 * Declares a public class with no fields or methods.
 */
package com.lornenor.appres.system;

public class ResOpenApi {
}
