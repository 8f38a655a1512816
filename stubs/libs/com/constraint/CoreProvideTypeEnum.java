// Stand-in for the speech scoring SDK's engine type (vendor SDK, not served): cloud or native scoring.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD,
    NATIVE
}
