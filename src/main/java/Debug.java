/*
 * Marker type for the debugging switches of a build. Constants, DeviceSprite and FontMgr name it
 * as a supertype; no member of it is read, so it declares none.
 */
public interface Debug
{
}
