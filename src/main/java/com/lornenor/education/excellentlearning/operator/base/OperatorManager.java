/*
 * Creates an operator by reflection from a class object, returning null on failure.
 */
package com.lornenor.education.excellentlearning.operator.base;

public class OperatorManager {
    public static BaseOperator getOperator(Class<?> className) {
        try {
            // Needs an accessible no-argument constructor, and the class must extend BaseOperator,
            // since a ClassCastException is not caught.
            return (BaseOperator) className.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after an instantiation or access failure, so callers must check for null.
        return null;
    }
}
