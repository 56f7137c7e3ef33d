/*
 * Collects a support request's recipient, subject, body text and attachment file paths, then hands
 * them to a chooser as one multi-attachment e-mail intent. createWriter opens a file and registers
 * it as an attachment at the same time. Writers should be closed before send so their buffered
 * text reaches the files.
 */
package ccc71.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import ccc71.storage.StorageUtils;

/**
 * Collects a support request and sends it by e-mail with its attachments
 */
public class SupportEmail {
    public StringBuilder body = new StringBuilder();
    public String recipient = null;
    public String subject = null;

    public Context context;
    public List<String> attachments = new ArrayList<>();

    public SupportEmail(Context context) {
        // Keeping the application context means the object holds no Activity, and send adds
        // FLAG_ACTIVITY_NEW_TASK so starting the chooser from this context works.
        this.context = context.getApplicationContext();
    }

    public BufferedWriter createWriter(String file) {
        File f = new File(file);
        File parent = f.getParentFile();
        // Missing parent directories are created first. Any mkdirs failure surfaces only when the
        // FileWriter fails to open.
        if (!(parent.exists() && parent.isDirectory()))
            parent.mkdirs();

        // The path is recorded before the file is opened, so it stays listed as an attachment even
        // when the writer cannot be created and null is returned.
        attachments.add(f.getAbsolutePath());
        try {
            // Passing false to FileWriter truncates any existing file, and the writer buffers 100
            // characters.
            return new BufferedWriter(new FileWriter(f, false), 100);
        } catch (Exception e) {
            return null;
        }
    }

    public void closeWriter(BufferedWriter bw) {
        try {
            // A null writer or a failed close throws inside the try and is ignored, as writeText
            // does for failed writes.
            bw.close();
        } catch (Exception ignored) {}
    }

    public void writeText(BufferedWriter bw, String text) {
        try {
            bw.write(text);
        } catch (Exception ignored) {}
    }

    public void send(String title) {
        Context context = this.context;
        String recipient = this.recipient;
        String subject = this.subject;
        String body = this.body.toString();
        List<String> attachments = this.attachments;
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // Add attachments if any
        if (attachments != null && attachments.size() != 0) {
            ArrayList<Uri> uri2 = new ArrayList<>();
            for (String file : attachments) {
                File fileIn = new File(file);
                try {
                    // Each path becomes a Uri through StorageUtils.getFileUri. A path that fails
                    // this conversion is dropped silently.
                    Uri u = StorageUtils.getFileUri(context, fileIn);
                    uri2.add(u);
                } catch (Exception ignored) {}
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri2);
        }
        try {
            Intent intent = Intent.createChooser(emailIntent, title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the chosen mail app open the attachment Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        } catch (Exception e) {
            // Failures to start the chooser, for example when no activity can handle it, are only
            // logged.
            Log.e("3c.ui.utils", "Failed to send support request email", e);
        }
    }
}
