/*
 * Names the four quick settings tiles that TileAction switches on.
 */
package com.ralvelia.bunny.tileroot.tile;

public enum Tile {
    TOGGLE_NFC,
    TOGGLE_AMBIENT,
    DEVICE_IMMERSIVE,
    DEVICE_POWER
}
