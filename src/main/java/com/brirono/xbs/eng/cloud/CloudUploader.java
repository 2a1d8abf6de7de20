/*
 * Uploads CloudFile entries to object storage using temporary session credentials. upload() first
 * posts the stored token parameters to the server to get a key pair, bucket, object key prefix and
 * URL suffix. It then starts an AsyncTask that either sends the first file in 1 MB parts or sends
 * each file whole. Each uploaded file gets its public URL through setNewUrl, progress reaches the
 * listener as (index, count) pairs, and the listener gets the list back when the task ends. A
 * single shared instance holds the parameters and the file list between the setter calls and
 * upload(), so the setters must run before upload().
 */
package com.brirono.xbs.eng.cloud;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.CompleteMultipartUploadRequest;
import com.baidubce.services.bos.model.CompleteMultipartUploadResponse;
import com.baidubce.services.bos.model.InitiateMultipartUploadRequest;
import com.baidubce.services.bos.model.InitiateMultipartUploadResponse;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.baidubce.services.bos.model.UploadPartRequest;
import com.baidubce.services.bos.model.UploadPartResponse;
import com.brirono.cloud.CloudManager;
import com.brirono.cloud.GetSessionTokenResponse;
import com.brirono.cloud.StsTokenReq;
import com.brirono.cloud.StsTokenResponse;
import com.brirono.common.Logger;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CloudUploader {

    /**
     * Token request parameters. upload() clears all four once a credential response with data
     * arrives, so they must be set again before the next upload.
     */
    private Integer accessScope;
    private Integer bizId;
    private Integer appId;
    private String appKey;

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * built instance.
     */
    private static volatile CloudUploader instance = null;

    /**
     * List shared with the running task. onPostExecute hands this field, not the task's return
     * value, to the listener, and cancel() sets it to null.
     */
    private List<CloudFile> files;

    private CloudUploader() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside stops two threads that both saw null from building two instances.
     */
    public static CloudUploader getInstance() {
        if (instance == null) {
            synchronized (CloudUploader.class) {
                if (instance == null) {
                    instance = new CloudUploader();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Stores the parameters sent in the credential request; they stay until a credential response
     * with data clears them.
     */
    public CloudUploader setTokenParams(@NonNull Integer accessScope, @NonNull Integer bizId, @NonNull Integer appId, @NonNull String appKey) {
        this.accessScope = accessScope;
        this.bizId = bizId;
        this.appId = appId;
        this.appKey = appKey;
        return this;
    }

    /**
     * Replaces the list without touching the multipart flag, so the mode is whatever
     * setUploadFiles last left, which is false after every credential response with data.
     */
    public CloudUploader setFiles(@NonNull List<CloudFile> files) {
        this.files = files;
        return this;
    }

    /**
     * Whether the next upload sends the first file in parts. It is read and reset to false when
     * credentials arrive, so each multipart upload must be requested anew.
     */
    private boolean multipart;

    public CloudUploader setUploadFiles(boolean multipart, @NonNull List<CloudFile> files) {
        this.multipart = multipart;
        this.files = files;
        return this;
    }

    /**
     * Requests temporary credentials asynchronously and returns at once; the upload itself starts
     * in the response handler. On a failed request, or a response without data, the listener gets
     * one onFileSaved message and no task starts.
     */
    public CloudUploader upload(@NonNull final CloudFileListener callback) {
        //获取云端临时授权AKSK
        StsTokenReq stsToken = new StsTokenReq(accessScope, bizId, appId, appKey);
        BeanRequest<StsTokenResponse> request = new BeanRequest<>("/a/u/upload/getStsAkSk", RequestMethod.POST, StsTokenResponse.class);
        request.setRequestBody(stsToken);
        HttpQueue.getInstance().request(request, new HttpListener() {
            @Override
            public void onSucceed(Object object) {
                BaseResp<StsTokenResponse> resp = (BaseResp<StsTokenResponse>) object;
                handleResponse(resp);
            }

            public void handleResponse(BaseResp<StsTokenResponse> resp) {
                StsTokenResponse data = resp.getData();
                if (data != null) {
                    // The parameters are cleared and the flag copied before it is reset, so the
                    // task runs in the mode chosen for this call while the next call starts from
                    // defaults.
                    accessScope = null;
                    bizId = null;
                    appId = null;
                    appKey = null;
                    boolean multi = multipart;
                    multipart = false;
                    // The task is kept in uploadTask so cancel() can reach it. The arguments are
                    // positional (mode, list, credentials, listener) and must match the casts in
                    // runUpload.
                    uploadTask = new UploadTask();
                    uploadTask.execute(multi, files, data, callback);
                } else {
                    callback.onFileSaved("服务器无响应！");
                }
            }

            @Override
            public void onFailed(String error, String errorStr) {
                callback.onFileSaved("服务器无响应！");
            }
        });

        return this;
    }

    private UploadTask uploadTask;

    /**
     * doInBackground runs the upload off the main thread and returns the list; the progress and
     * completion callbacks run on the main thread.
     */
    private class UploadTask extends AsyncTask<Object, Integer, Object> {

        /**
         * Set from the fourth execute argument in runUpload and read by the progress and
         * completion callbacks.
         */
        private CloudFileListener callback;

        @Override
        protected Object doInBackground(Object... params) {
            return runUpload(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Unpacks the four positional arguments given to execute and dispatches on the mode flag.
         * A failed cast is only printed and leaves the remaining values at their defaults.
         */
        protected List<CloudFile> runUpload(Object... params) {
            boolean multi = false;
            List<CloudFile> files = null;
            StsTokenResponse stsToken = null;
            try {
                multi = (boolean) params[0];
                files = (List<CloudFile>) params[1];
                stsToken = (StsTokenResponse) params[2];
                callback = (CloudFileListener) params[3];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return multi ? uploadMultipart(files, stsToken) : uploadSimple(files, stsToken);
        }

        /**
         * Sends only the first list entry, as a multipart upload under a fresh random key. It
         * initiates the upload, sends each part in order while collecting its ETag, then completes
         * with the collected tags. The new URL is set only when completion returns a non-empty
         * ETag. Service, client and I/O errors each send one onFileSaved message, and the list is
         * returned.
         */
        private List<CloudFile> uploadMultipart(List<CloudFile> files, StsTokenResponse stsToken) {
            try {
                // The client uses HTTPS, path-style addressing and the session credentials (key
                // id, secret, session token) from the token response.
                BosClientConfiguration config = new BosClientConfiguration();
                config.setEndpoint(BOS_DEFAULT_SERVER);
                config.setProtocol(Protocol.HTTPS);
                config.setPathStyleAccessEnable(true);
                GetSessionTokenResponse getSessionTokenResponse = stsToken.getGetSessionTokenResponse();
                DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(getSessionTokenResponse.getAccessKeyId(), getSessionTokenResponse.getSecretAccessKey(), getSessionTokenResponse.getSessionToken());
                config.setCredentials(sessionCredentials);
                BosClient client = new BosClient(config);

                String bucketName = stsToken.getBucketName();
                String objectKey = stsToken.getObjectKey();
                String suffix = stsToken.getUriSuffix();
                String key0 = null;
                CloudFile file = files.get(0);
                String filePath = file.getPath();
                // A null path, or one starting with http, is rejected before any storage request
                // is made.
                if (filePath != null && !filePath.startsWith("http")) {
                    File inputFile = new File(filePath);
                    String fileName = inputFile.getName();
                    String type = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                    // The key is the prefix, a separator, a 32-character upper-case hex UUID
                    // without dashes, then the original extension. For example, photo.jpg gives
                    // prefix/UUID.jpg, and a name without a dot gets no extension.
                    key0 = objectKey + File.separator + UUID.randomUUID().toString().replace("-", "").toUpperCase() + type;
                } else {
                    callback.onFileSaved("file can not be null or url");
                    return files;
                }
                InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, key0);
                InitiateMultipartUploadResponse initiateMultipartUploadResponse = client.initiateMultipartUpload(initiateMultipartUploadRequest);
                String uploadId = initiateMultipartUploadResponse.getUploadId();
                Logger.e("UploadId: " + uploadId);

                File inputfile = new File(file.getPath());
                //初始化分块的大小：1MB
                long partSize = 1 * 1024 * 1024L;

                long fileLength = inputfile.length();
                //将要上传的文件分成n片后的总块数
                int partCount = (int) (fileLength / partSize);
                // Ceiling division: a 2.5 MB file (2621440 bytes) gives 2 full parts plus one, so
                // 3 parts; an empty file gives 0 parts.
                if (fileLength % partSize != 0) {
                    partCount++;
                }
                List<PartETag> partETags = new ArrayList<>();

                //读取的文件流
                FileInputStream fos = new FileInputStream(inputfile);
                //循环读取文件
                for (int i = 0; i < partCount; i++) {
                    // Part i starts at i MB, and the last part takes only the remainder, e.g. 0.5
                    // MB of a 2.5 MB file.
                    long filepos = i * partSize;
                    long actPartSize = Math.min(partSize, inputfile.length() - filepos);
                    // 设置每块为 1M
                    final byte[] buffer = new byte[(int) actPartSize];
                    // 从文件中读取数据，并计算读取的长度
                    int off = 0;
                    int cnt = 0;
                    // read may return fewer bytes than asked, so it loops until the part buffer is
                    // full or the stream reports end of stream with -1.
                    do {
                        cnt = fos.read(buffer, off, (int) actPartSize - off);
                        off += cnt;
                    } while (cnt >= 0 && off < actPartSize);

                    // Each part is sent from an in-memory copy of at most 1 MB.
                    ByteArrayInputStream in = new ByteArrayInputStream(buffer);

                    UploadPartRequest uploadPartRequest = new UploadPartRequest();
                    uploadPartRequest.setBucketName(bucketName);
                    uploadPartRequest.setKey(key0);
                    uploadPartRequest.setUploadId(uploadId);
                    uploadPartRequest.setInputStream(in);
                    uploadPartRequest.setPartSize(actPartSize);
                    // Part numbers are 1-based while the loop index is 0-based.
                    uploadPartRequest.setPartNumber(i + 1);
                    UploadPartResponse partResponse = client.uploadPart(uploadPartRequest);
                    partETags.add(partResponse.getPartETag());
                    // Reports the 0-based index of the part just sent with the part count, so the
                    // last report for 3 parts is (2, 3).
                    publishProgress(new Integer[]{i, partCount});

                    // Cancellation is checked only after a part finishes. Breaking out still falls
                    // through to completion with the parts sent so far.
                    if (isCancelled()) {
                        break;
                    }
                }
                fos.close();
                CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, key0, uploadId, partETags);
                CompleteMultipartUploadResponse completeMultipartUploadResponse = client.completeMultipartUpload(completeMultipartUploadRequest);
                String etag = completeMultipartUploadResponse.getETag();
                if (!TextUtils.isEmpty(etag)) {
                    file.setNewUrl("https://" + bucketName + suffix + "/" + key0);
                }
            } catch (BceServiceException e) {
                callback.onFileSaved("云存储服务器异常");
                Logger.e("Error ErrorCode : " + e.getErrorCode());
                Logger.e("Error RequestId : " + e.getRequestId());
                Logger.e("Error StatusCode: " + e.getStatusCode());
                Logger.e("Error Message   : " + e.getMessage());
                Logger.e("Error ErrorType : " + e.getErrorType());
            } catch (BceClientException e) {
                callback.onFileSaved("云存储客户端异常");
                Logger.e("Error Message   : " + e.getMessage());
            } catch (IOException e) {
                callback.onFileSaved("Client IOException");
                e.printStackTrace();
            }
            return files;
        }

        /**
         * Uploads each usable entry as one object. A local path naming an existing file is sent as
         * that file with its extension; otherwise the entry's bitmap bytes are sent as .png, and
         * entries with neither are skipped. Service and client errors send one onFileSaved message
         * and stop the loop, leaving earlier entries with their new URLs.
         */
        private List<CloudFile> uploadSimple(List<CloudFile> files, StsTokenResponse stsToken) {
            BosClientConfiguration config = new BosClientConfiguration();
            config.setEndpoint(BOS_DEFAULT_SERVER);
            config.setProtocol(Protocol.HTTPS);
            config.setPathStyleAccessEnable(true);
            GetSessionTokenResponse getSessionTokenResponse = stsToken.getGetSessionTokenResponse();
            DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(getSessionTokenResponse.getAccessKeyId(), getSessionTokenResponse.getSecretAccessKey(), getSessionTokenResponse.getSessionToken());
            config.setCredentials(sessionCredentials);
            // 初始化一个BosClient
            BosClient client = new BosClient(config);
            String objectKey = stsToken.getObjectKey();
            String bucketName = stsToken.getBucketName();
            String suffix = stsToken.getUriSuffix();
            try {
                if (files == null) {
                    return null;
                }
                byte[] buffer = null;
                int size = 0;
                int k = 0;
                // The first pass counts entries that have either a non-http local path or bitmap
                // bytes, giving the total for progress. A path counts even if its file is missing;
                // the second pass then skips it, and the reports never reach that total.
                for (int i = 0; i < files.size(); i++) {
                    CloudFile file = files.get(i);
                    String newPath = file.getPath();

                    if (!TextUtils.isEmpty(newPath) && !newPath.startsWith("http")) {
                        size++;
                    } else {
                        buffer = file.getBitmapByte();
                        if(buffer != null){
                            size++;
                        }
                    }
                }
                // With nothing to send, the list comes back without any progress or error
                // callback.
                if (size == 0) {
                    return files;
                }
                for (int i = 0; i < files.size(); i++) {
                    String type = "";
                    // buffer is reset so bytes from a previous entry cannot be reused for this
                    // one.
                    buffer = null;
                    CloudFile file = files.get(i);
                    String newPath = file.getPath();
                    File inputFile = null;
                    if (!TextUtils.isEmpty(newPath) && !newPath.startsWith("http")) {
                        inputFile = new File(newPath);
                        if (!inputFile.exists() || !inputFile.isFile()) {
                            continue;
                        }
                        String fileName = inputFile.getName();
                        type = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                    } else {
                        buffer = file.getBitmapByte();
                        if(buffer == null){
                            continue;
                        }
                        type = ".png";
                    }
                    String key = objectKey + File.separator + UUID.randomUUID().toString().replace("-", "").toUpperCase() + type;
                    PutObjectResponse putObjectResponse = null;
                    // Files are read from disk by the client, while byte entries are sent as an
                    // array.
                    if (inputFile != null && inputFile.isFile()) {
                        putObjectResponse = client.putObject(bucketName, key, inputFile);
                    } else {
                        if (buffer != null) {
                            putObjectResponse = client.putObject(bucketName, key, buffer);
                        } else {
                            return files;
                        }
                    }
                    if (!TextUtils.isEmpty(putObjectResponse.getETag())) {
                        file.setNewUrl("https://" + bucketName + suffix + "/" + key);
                    }
                    // k counts only entries actually sent and is pre-incremented, so progress here
                    // is 1-based: the last report for 3 entries is (3, 3), unlike the multipart
                    // path.
                    publishProgress(new Integer[]{++k, size});
                    // Cancellation is checked after each object, and the method returns without
                    // sending the rest.
                    if (isCancelled()) {
                        return files;
                    }
                }
            } catch (BceServiceException e) {
                callback.onFileSaved("云存储服务器异常");
                Logger.e("Error ErrorCode : " + e.getErrorCode());
                Logger.e("Error RequestId : " + e.getRequestId());
                Logger.e("Error StatusCode: " + e.getStatusCode());
                Logger.e("Error Message   : " + e.getMessage());
                Logger.e("Error ErrorType : " + e.getErrorType());
            } catch (BceClientException e) {
                callback.onFileSaved("云存储客户端异常");
                Logger.e("Error Message   : " + e.getMessage());
            }
            return files;
        }

        /**
         * values arrive from publishProgress as {index, count}.
         */
        protected void reportProgress(Integer... values) {
            int index = values[0];
            int count = values[1];
            callback.onProgress(index, count);
        }

        /**
         * Passes the outer list field, whose CloudFile entries the task updated in place with
         * their new URLs.
         */
        @Override
        protected void onPostExecute(Object val) {
            callback.onFilesLoaded(files);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Calls onCancelled directly, then cancel(true) to request interruption; the cancelled flag
     * stops the loops at their next check. Clearing the fields means a later upload needs setFiles
     * or setUploadFiles again.
     */
    public void cancel() {
        if (uploadTask != null) {
            uploadTask.onCancelled();
            uploadTask.cancel(true);
            uploadTask = null;
            files = null;
        }
    }

    /**
     * Endpoint taken from CloudManager and used by both upload paths.
     */
    private static final String BOS_DEFAULT_SERVER = CloudManager.endpoint;
}
