/*
 * Unpacks a downloaded audio pack into the per-language audio folder after checking its file name.
 */
package hu.jalmetra.EContentViewer.Util;

import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;

import java.io.File;
import java.io.IOException;

/** Unpacks the editor's content packs. */
public class ContentParser {

    /** Extracts audio_<projectId>_<lang>.zip into the audio dir's <lang> folder, then deletes the zip. */
    public void processAudioZip(String zipPath, int projectId, Context ctx) throws IOException {
        File zip = new File(zipPath);
        String prefix = "audio_" + projectId + "_";
        String name = zip.getName();
        // The name check also guarantees that the substring below has a valid range.
        if (!name.startsWith(prefix) || !name.endsWith(".zip")) {
            throw new IOException("Not an audio pack of project " + projectId + ": " + name);
        }
        // e.g. audio_12_en.zip with projectId 12: the prefix audio_12_ and the suffix .zip are cut
        // off, leaving en.
        String lang = name.substring(prefix.length(), name.length() - ".zip".length());
        Toolkit.unzip(zip, new File(ApplicationContext.getAudioDir(), lang));
        // The zip is deleted only after unzip returns; if extraction throws, the file stays.
        zip.delete();
    }
}
