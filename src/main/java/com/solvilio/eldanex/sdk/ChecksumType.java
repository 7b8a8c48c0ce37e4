/*
 * Checksum mode from the header digit: '0' gives NoChecksum and '1' gives XorAtFooter.
 */
package com.solvilio.eldanex.sdk;

enum ChecksumType {
    NoChecksum,
    XorAtFooter
}
