/* Stand-in for the camera SDK's IR_FRAME: only named as a listener's parameter type. */
package com.sosocam.rcipcam;

public class IR_FRAME {
}
