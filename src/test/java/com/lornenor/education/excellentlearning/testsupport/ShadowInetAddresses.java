package com.lornenor.education.excellentlearning.testsupport;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android.net.InetAddresses.isNumericAddress as on a device: Robolectric's answers true for a host name,
 * which makes the object storage SDK refuse its endpoint. Only IPv4 and IPv6 literals are numeric.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    @Implementation
    public static boolean isNumericAddress(String address) {
        // Four dot-separated groups of 1 to 3 digits count as IPv4, values over 255 included. Any
        // text with a colon counts as IPv6.
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
