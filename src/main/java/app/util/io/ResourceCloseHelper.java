package app.util.io;

/**
 * Package-private, empty subclass that gives ResourceCloseHelperBase's members this name.
 */
class ResourceCloseHelper extends ResourceCloseHelperBase {
}
