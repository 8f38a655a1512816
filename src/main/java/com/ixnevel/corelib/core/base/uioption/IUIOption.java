/*
 * Empty marker interface: it declares no methods, so implementing it requires nothing.
 */
package com.ixnevel.corelib.core.base.uioption;

public interface IUIOption {
}
