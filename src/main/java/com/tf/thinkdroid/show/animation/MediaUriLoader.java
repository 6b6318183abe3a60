/*
 * Worker thread that turns queued media shapes into playable URIs and reports each outcome to the
 * owner's handler. It drains owner.loadQueue and reuses a URI already cached in pendingMedia under
 * the shape id. Otherwise it resolves a URI from the document and caches it for later loads.
 * Results go out as messages: what 2 carries a MediaLoadResult with the URI, and what 3 carries
 * one with an error text. When the queue is empty the thread waits on itself, and it resumes only
 * after something notifies this thread object.
 */
package com.tf.thinkdroid.show.animation;

import android.net.Uri;
import android.os.Message;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalObject;

import java.io.IOException;

final class MediaUriLoader extends Thread {

    final SlideShowMediaController owner;
    
    MediaUriLoader(SlideShowMediaController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        super.run();
        while (true) {
            IShape task = null;
            // Shapes queued while the loop runs are picked up before the thread waits.
            while ((task = (IShape) owner.loadQueue.poll()) != null) {
                // The document is read again for each shape, so a shape always resolves against
                // the document that is open now.
                ShowDoc doc = owner.activity.getCore().getDocumentHolder().session.document;

                long shapeId = task.getShapeID();
                Uri uri = (Uri) owner.pendingMedia.get(shapeId);
                boolean isForeignOLE = false; 
                // With no cached URI, a what 1 message carrying the shape is sent before
                // resolving. Shapes that reach this point must be ShowMediaShape instances, or the
                // cast throws.
                if (uri == null) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = task;
                    owner.handler.sendMessage(message);
                    try {
                        uri = getMediaURI(doc, (ShowMediaShape)task);
                        isForeignOLE = true;
                    } catch (IOException e) {
                        // A read failure reports what 3 with the exception text; uri stays null
                        // here, so the branch below also sends what 3, with its own error text.
                        e.printStackTrace();
                        String errorString = e.getMessage();
                        Message errorMessage = new Message();
                        errorMessage.what = 3;
                        errorMessage.obj = new MediaLoadResult(
                                owner, task, null, true, errorString);
                        owner.handler.sendMessage(errorMessage);
                        isForeignOLE = true;
                    }
                }

                if (uri != null) {
                    // Caching the URI means a later load of the same shape id skips both
                    // resolution and the what 1 message.
                    owner.pendingMedia.put(shapeId, uri);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = new MediaLoadResult(
                            owner, task, uri, isForeignOLE, null);
                    owner.handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new MediaLoadResult(
                            owner, task, null, isForeignOLE, "errorEncrypedFile");
                    owner.handler.sendMessage(message);
                }
            }
            // wait needs this thread's monitor; an interrupt is only logged, and the loop starts
            // over by draining the queue again.
            synchronized (this) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Uri getMediaURI(ShowDoc doc, ShowMediaShape task) throws IOException {
        // An alt text names a part of the package; otherwise the linked external object is used.
        Uri uri = null;
        String altUri = task.getAltText();
        Uri.Builder builder = new Uri.Builder();
        // In the alt text case, the document's media file for that name gives a file URI with an
        // empty authority.
        if (altUri != null) {
            String mediaFilePath = doc.getMediaFile(altUri).getFilePath();
            builder.scheme("file").authority("").path(mediaFilePath);
            uri = builder.build();
        } else {
            uri = buildExternalMediaUri(doc, task, builder);
        }
        
        return uri;
    }

    private Uri buildExternalMediaUri(ShowDoc doc, ShowMediaShape shape, Uri.Builder builder) {
        Uri uri = null;

        int oleRefIndex = shape.getOleRefIndex();
        ExternalObject externalObject = doc.getExternalObject(Integer.valueOf(oleRefIndex));
        // Only MCI movie objects yield a URI; any other object, or none at all, gives null.
        if (externalObject instanceof ExternalMCIMovieObject) {
            String path = ((ExternalMCIMovieObject)externalObject).uri;
            if (!path.contains("content://")) {
                builder.scheme("content");
                builder.authority("media");
                builder.encodedPath(path);
            } else {
                builder = Uri.parse(path).buildUpon();
            }
            uri = builder.build();
        }

        return uri;
    }

}
