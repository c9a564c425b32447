/* Stand-in for the camera SDK's DISCOVERED_CAMERA_INFO: a camera found on the LAN. */
package com.sosocam.rcipcam;

public class DISCOVERED_CAMERA_INFO {
	public String camera_id;

	public DISCOVERED_CAMERA_INFO(String camera_id) {
		this.camera_id = camera_id;
	}
}
