/*
 * Wraps a ready Drive service. upload and download each run their work as a Task on one background
 * thread, and both first look the name up to get a file id. Upload creates the file when nothing
 * matches and otherwise overwrites the match's content; download streams the match into a local
 * file. uploadFile and downloadFile are the same calls under other names.
 */
package com.renralin.appsol.expensemanager.drive;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.client.util.IOUtils;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Backups in the signed-in user's Drive, in the app's hidden appDataFolder: one file per name,
 * uploaded and downloaded off the main thread; the tasks report to their listeners on the main
 * thread.
 */
public class DriveClient {
    private static final String FOLDER = "appDataFolder";
    private static final String MIME_TYPE = "application/octet-stream";

    /**
     * One thread runs the Drive calls one at a time, in the order they were submitted, so through
     * one client an upload and a download never overlap.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive drive;

    public DriveClient(Drive drive, Context context) {
        this.drive = drive;
    }

    public Drive getDriveService() {
        return drive;
    }

    /**
     * Uploads the file under the name; a later upload of the same name replaces its content.
     */
    public Task<Void> upload(File file, String name) {
        return Tasks.call(executor, () -> {
            FileContent content = new FileContent(MIME_TYPE, file);
            // Runs on the worker thread, because the list call blocks on the network.
            String id = findFileId(name);
            if (id == null) {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setName(name)
                        .setMimeType(MIME_TYPE)
                        .setParents(Collections.singletonList(FOLDER));
                Drive.Files.Create create = drive.files().create(metadata, content);
                // Direct upload sends the whole file in one request instead of resumable chunks.
                create.getMediaHttpUploader().setDirectUploadEnabled(true);
                create.execute();
            } else {
                // Null metadata leaves the name, type and parents unchanged; only the content is
                // replaced.
                Drive.Files.Update update = drive.files().update(id, null, content);
                update.getMediaHttpUploader().setDirectUploadEnabled(true);
                update.execute();
            }
            return null;
        });
    }

    public Task<Void> uploadFile(File file, String name) {
        return upload(file, name);
    }

    /**
     * Writes the content of the backup of that name to the file; fails when there is none.
     */
    public Task<Void> download(File file, String name) {
        return Tasks.call(executor, () -> {
            String id = findFileId(name);
            // A missing name fails the task with FileNotFoundException, and the local file is not
            // opened, since the streams come only after this check.
            if (id == null)
                throw new FileNotFoundException("No backup named " + name + " in Drive");
            // Both streams are closed whether the copy completes or throws.
            try (InputStream in = drive.files().get(id).executeMediaAsInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(in, out);
            }
            return null;
        });
    }

    public Task<Void> downloadFile(File file, String name) {
        return download(file, name);
    }

    private String findFileId(String name) throws IOException {
        // Matches the exact name and the octet-stream type; setSpaces limits the search to the
        // app's hidden folder, and only id and name are fetched.
        FileList result = drive.files().list()
                .setQ("name = '" + name + "' and mimeType = '" + MIME_TYPE + "'")
                .setSpaces(FOLDER)
                .setFields("files(id, name)")
                .execute();
        // When several files share the name, the first one listed is used; no match gives null.
        return result.getFiles().isEmpty() ? null : result.getFiles().get(0).getId();
    }
}
