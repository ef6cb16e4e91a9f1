/*
 * Downloads the resolved segment URLs into a temp directory, then hands the result to a
 * conversion, reporting progress through an Rx emitter. `downloadSegments` writes each segment to
 * a numbered file and records its path in a list file. If any URL contained ".m4s", it also
 * concatenates those files into one. It then starts a type-8 conversion. The class also acts as Rx
 * callbacks for the same task: a notification refresh, an error sink, and suppliers of a type-9
 * conversion built from either the playlist link or a given command.
 */
package app.download;

import app.events.ConversionTask;

import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.commons.codec.binary.Hex;

/**
 * One instance serves as Action, Consumer, Supplier and Function, each bound to the same task.
 */
public final class SegmentDownloader implements Action, Consumer, Supplier, Function {
    public final VideoDownloader task;

    public SegmentDownloader(VideoDownloader task) {
        this.task = task;
    }
    
    public void downloadSegments(ObservableEmitter emitter)  {
        // A disabled task returns without touching the emitter, so no progress, completion or
        // error is emitted.
        if(this.task.enabled){
            this.task.progress = 0;
            this.task.state = 4;
        } else return ;
        // The writer opens in append mode, so any old list is deleted first to keep entries from a
        // previous run out of it.
        File listFile = new File(this.task.tempDir, "filename.txt");
        if (listFile.exists()) {
            listFile.delete();
        }
        try(BufferedWriter listWriter = new BufferedWriter(new FileWriter(listFile, true))){
            ArrayList segments = this.task.segments;
            int totalSegments = segments.size();
            boolean thumbnailWritten = false;
            for(int iSegment = 0; iSegment < totalSegments; ++iSegment) {
                String segmentUrl = (String)segments.get(iSegment);
                if (!this.task.enabled) break;
                // fileType 2 is never reset here, so one ".m4s" URL makes the whole download take
                // the merge step below.
                if(segmentUrl.contains(".m4s")) this.task.fileType = 2;
                try {
                    URLConnection connection = new URL(segmentUrl).openConnection();
                    Iterator<Map.Entry<String, String>> headerIterator = this.task.videoHeaders.getHeaders().entrySet().iterator();

                    Map.Entry<String, String> header;
                    while (headerIterator.hasNext()) {
                        header = headerIterator.next();
                        connection.addRequestProperty(header.getKey(), header.getValue());
                    }
                    // The user agent is added after the custom headers as an extra request
                    // property.
                    connection.addRequestProperty("user-agent", this.task.videoHeaders.getUserAgent());

                    // The extension comes from the normalized URL when it has one, else "ts"; for
                    // example, iSegment 5 with a normalized URL ending in "seg5.m4s" writes
                    // "segment-5.m4s".
                    String extension = "ts";
                    String normalizedUrl = AppUtils.normalizeUri(segmentUrl);
                    if (AppUtils.hasFileExtension(normalizedUrl)) {
                        int dotIndex = normalizedUrl.lastIndexOf('.');
                        extension = normalizedUrl.substring(dotIndex + 1);
                    }

                    File segmentFile = new File(this.task.tempDir, "segment-" + iSegment + "." + extension);
                    
                    try (InputStream input = connection.getInputStream();
                         FileOutputStream fos = new FileOutputStream(segmentFile)){
                        byte[] chunk = new byte[8192];
                        int bytesRead;
                        // The first segment may start with a PNG signature; its first 304 bytes are copied separately
                        if (!thumbnailWritten) {
                            // Only the first successfully opened segment enters this block; if
                            // fileType is already 3, its first 304 bytes are copied by a bounded
                            // loop.
                            if (this.task.fileType == 3) {
                                long totalRead = 0L;
                                int maxRead = 304;
                                while(totalRead < maxRead) {
                                    int read = input.read(chunk, 0, (int)Math.min(8192, maxRead - totalRead));
                                    if (read == -1) {
                                        break;
                                    }
                                    fos.write(chunk, 0, read);
                                    totalRead += read;
                                }
                            }  else {
                                // The first 8 bytes are read into their own buffer and compared,
                                // as hex, with the fixed signature; a match sets fileType to 3 and
                                // copies up to 304 bytes in total.
                                byte[] signature = new byte[8];
                                bytesRead = input.read(signature);
                                // A read may return fewer than 8 bytes; then the check is skipped
                                // and whatever arrived is written as-is.
                                if (bytesRead == 8) {
                                    String hex = Hex.encodeHexString(signature);
                                    if (hex.equals("89504e470d0a1a0a")) {
                                        this.task.fileType = 3;
                                        fos.write(signature, 0, bytesRead);

                                        long totalRead = 8;
                                        int maxRead = 304;
                                        while(totalRead < maxRead) {
                                            int read = input.read(chunk, 0, (int)Math.min(8192, maxRead - totalRead));
                                            if (read == -1) {
                                                break;
                                            }
                                            fos.write(chunk, 0, read);
                                            totalRead += (long)read;
                                        }
                                    } else {
                                        fos.write(signature, 0, bytesRead);
                                    }
                                } else if (bytesRead > 0) {
                                    fos.write(signature, 0, bytesRead);
                                }
                            }
                            // Set only after the first segment's stream was read, so a segment
                            // that fails before this point leaves the check for the next one.
                            thumbnailWritten = true;
                        }

                        // The rest of the stream follows the header bytes, so each segment file
                        // holds the full response.
                        while((bytesRead = input.read(chunk)) != -1) {
                            fos.write(chunk, 0, bytesRead);
                        }
                    }
                    
                    // Each list line has the form file '<absolute path>'. It is flushed right
                    // away, so the list holds every segment saved so far.
                    listWriter.append("file '" + segmentFile.getAbsolutePath() + "'\n");
                    listWriter.flush();
                    // Progress counts finished segments; for example, the 3rd of 12 gives (3 / 12)
                    // * 100 = 25.
                    this.task.progress = (int)((double)(iSegment + 1) / this.task.segments.size() * 100.0D);

                    StringBuilder statusBuilder = (new StringBuilder()).append("\u2b07\ufe0f Downloaded ").append(iSegment + 1);
                    ArrayList currentSegments = this.task.segments;
                    int segmentCount = 0;
                    if (currentSegments != null) {
                        segmentCount = currentSegments.size();
                    }

                    this.task.status = statusBuilder.append(" / ").append(segmentCount).append(" segments").toString();
                    Integer currentProgress = this.task.progress;  
                    // Progress is emitted only while the subscriber is still attached.
                    if (!emitter.isDisposed()) {
                       emitter.onNext(currentProgress);//progress
                    }
                } catch (Exception e) {
                    // A failed segment is reported and left out of the list, and the loop moves on
                    // to the next one.
                    this.task.handleError(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (IOException e1) {
            FirebaseCrashlytics.getInstance().recordException(e1);
            // Without a complete list there is nothing to merge: the download ends in its error.
            emitter.tryOnError(e1);
            return;
        }
        
        // For ".m4s" downloads, the list is read back and the files are concatenated in list order
        // into all.m4s.
        if(this.task.fileType == 2)
            try (BufferedReader reader = new BufferedReader(new FileReader(this.task.tempDir + "/filename.txt")); FileOutputStream mergedStream = new FileOutputStream(this.task.tempDir + "/all.m4s"); FileChannel mergedChannel = mergedStream.getChannel();) {
                String line;

                while((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        // Removes the list quoting to recover the absolute path; entries whose
                        // file no longer exists are skipped.
                        line = line.replace("file '", "").replace("'", "").trim();
                        File segmentFile = new File(line);
                        if (segmentFile.exists()) {
                            try (FileInputStream in = new FileInputStream(segmentFile); FileChannel inChannel = in.getChannel()) {
                                long position = 0L;
                                long size = inChannel.size();

                                // transferTo appends at the merged channel's current position, so
                                // the segments end up back to back.
                                inChannel.transferTo(position, size, mergedChannel);
                            }
                        }
                    }
                }
            } catch (IOException e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
                this.task.handleError(e2);
            }
            
        // The type-8 conversion is started whether or not the merge ran or failed, as long as the
        // list was written.
        ConversionTask conversionTask = new ConversionTask(this.task, 8, this.task.tempDir);
        Completable job = Completable.defer(conversionTask).subscribeOn(Schedulers.io());
        Scheduler resultScheduler = AndroidSchedulers.mainThread();
        EmitterCallback resultCallback = new EmitterCallback(emitter);
        EmitterCallback errorCallback = new EmitterCallback(emitter);
        // The conversion runs on the IO scheduler, and its completion or error is delivered on the
        // main thread to callbacks that wrap the same emitter.
        job.observeOn(resultScheduler).subscribe(resultCallback, errorCallback);
    }
    
    @Override
    public void run() {
        // As an Action, it only refreshes the task's notification.
        task.listener.updateNotification();
    }

    @Override
    public void accept(Object error) {
        // As a Consumer, it treats the value as a Throwable and passes it to the task's error
        // handling.
        this.task.handleError((Throwable) error);
    }

    @Override
    public Object get() {
        // A disabled task yields an already-completed Completable, so no conversion is built.
        if(!task.enabled) return Completable.complete();
        this.task.state = 5;
        
        StringBuilder headers = new StringBuilder();

        for (Map.Entry<String, String> header : task.videoHeaders.getHeaders().entrySet()) {
            headers.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        // Unlike the recording command, the User-Agent line is added only when a non-empty user
        // agent exists.
        if(task.videoHeaders.getUserAgent() != null && !task.videoHeaders.getUserAgent().isEmpty())
            headers.append("User-Agent: ").append(task.videoHeaders.getUserAgent()).append("\r\n");
        String command = "-y -headers \"" + headers.toString().trim() + "\" -i \"" + this.task.playlistLink + "\" -c copy \"";
        command = command + this.task.outputPath + "\"";
        
        // Completable.create only runs startConversion when subscribed, so the state change above
        // happens earlier than the actual conversion.
        return Completable.create(
            new ConversionTask(
                this.task,
                9,
                command
            )::startConversion
        );
    }

    /** The live branch: the recording command from DownloadJob becomes its conversion. */
    @Override
    public Object apply(Object command) {
        // The command object is passed to ConversionTask unchanged, and the conversion starts on
        // subscription.
        return Completable.create(new ConversionTask(this.task, 9, command)::startConversion);
    }
}
