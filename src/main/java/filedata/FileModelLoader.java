/*
 * Supplies a FileDataFetcher for any File model: a wraps the file and ignores width, height and
 * options, while b accepts every file.
 */
package filedata;

import androidx.annotation.NonNull;

import java.io.File;

import u.g_2;
import u.i_2;

import w.c;

public class FileModelLoader implements i_2<File, File> {
    @Override
    public c<File> a(@NonNull File fileModel, int width, int height, @NonNull g_2 options) {
        return new FileDataFetcher(fileModel);
    }

    @Override
    public boolean b(@NonNull File fileModel, @NonNull g_2 options) {
        return true;
    }
}
