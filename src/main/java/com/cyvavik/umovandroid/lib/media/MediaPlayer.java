/*
 * Declares an interface with no members, so implementing it adds no methods and no obligations.
 */
package com.cyvavik.umovandroid.lib.media;

public interface MediaPlayer {

}
