package com.solmerel.voice.nw.helpers;

/**
 * EffectActivity keeps a field of this type and calls none of its members.
 */
public class PathToBitmapHelper {
}
