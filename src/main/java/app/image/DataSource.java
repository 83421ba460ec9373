/*
 * Where an image result came from: network, disk or memory.
 */
package app.image;

public enum DataSource {
    NETWORK,
    DISK,
    MEMORY
}
