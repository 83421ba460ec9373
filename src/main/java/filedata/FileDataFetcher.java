/*
 * Wraps a File by passing it unchanged to the i_2 superclass constructor.
 */
package filedata;

import C.i_2;

import java.io.File;

public class FileDataFetcher extends i_2<File> {
    public FileDataFetcher(File data) {
        super(data);
    }
}
