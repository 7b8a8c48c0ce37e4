/*
 * Message kinds: Command when the header ends at '>', Response when a bracketed status follows.
 */
package com.solvilio.eldanex.sdk;

enum MessageType {
    Unknown,
    Command,
    Response
}
