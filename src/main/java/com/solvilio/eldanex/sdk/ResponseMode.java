/*
 * Send mode from the header flag after ';': '1' gives Send and '0' gives DoNotSend.
 */
package com.solvilio.eldanex.sdk;

enum ResponseMode {
    Unknown,
    DoNotSend,
    Send
}
