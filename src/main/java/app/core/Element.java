package app.core;

/**
 * One entry of a class loader's path list (dalvik's DexPathList.Element); only its array type is used.
 */
public final class Element {
}
