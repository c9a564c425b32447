/* Stand-in for the camera SDK's VIDEO_FRAME: only named as a listener's parameter type. */
package com.sosocam.rcipcam;

public class VIDEO_FRAME {
}
