/*
 * Uploads a list of local files to Baidu BOS object storage and reports progress and results
 * through a CloudResponse. A caller takes the shared instance, fills a Builder and calls build,
 * which posts an STS token request to the server; when that returns data, the upload runs on a
 * network thread with the temporary credentials it carries. Each file goes up in one put or in 1
 * MB parts, and its CloudFile is then rewritten with a status and its HTTPS address. Upload events
 * are posted to the main handler, and each handled success or failure ends with onStop. init must
 * run before the first getInstance, because the constructor copies endpoint into the client
 * configuration once.
 */
package com.brirono.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.CompleteMultipartUploadRequest;
import com.baidubce.services.bos.model.CompleteMultipartUploadResponse;
import com.baidubce.services.bos.model.InitiateMultipartUploadRequest;
import com.baidubce.services.bos.model.InitiateMultipartUploadResponse;
import com.baidubce.services.bos.model.PartETag;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.baidubce.services.bos.model.UploadPartRequest;
import com.baidubce.services.bos.model.UploadPartResponse;
import com.brirono.common.ThreadManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CloudManager {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-constructed manager.
     */
    private static volatile CloudManager instance;
    /**
     * One configuration shared by every upload of the singleton; connectCloud replaces its
     * credentials each time before building a client.
     */
    private BosClientConfiguration config;

    /**
     * 云存储访问域名：设置 bos_endpoint（res/values/settings_bos.xml），由 init 读取
     */
    public static String endpoint;

    /**
     * Looks the bos_endpoint string resource up by name in the app's own package; if it is absent,
     * getIdentifier returns 0 and getString throws Resources.NotFoundException.
     */
    public static void init(Context context) {
        endpoint = context.getString(context.getResources().getIdentifier("bos_endpoint", "string", context.getPackageName()));
    }

    /**
     * Reads the static endpoint at construction time, so it is null here if init was not called
     * first; path-style access puts the bucket name in the URL path instead of the host name.
     */
    private CloudManager() {
        config = new BosClientConfiguration();
        config.setEndpoint(endpoint); // 设置访问的域名
        config.setProtocol(Protocol.HTTPS);
        config.setPathStyleAccessEnable(true);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builder is an inner class, so each one is bound to this manager and build can call its
     * private start.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Sends the Builder's visibility, business, directory and target fields as the POST body to
     * fetch a temporary STS key pair, bucket and object key prefix for this upload.
     */
    private void start(Builder builder){
        StsTokenReq req = new StsTokenReq(builder.visibleType, builder.businessType, builder.dicType, builder.targetId);
        BeanRequest<StsTokenResponse> req2 = new BeanRequest<>("/a/u/upload/getStsAkSk",
                RequestMethod.POST, StsTokenResponse.class);
        req2.setRequestBody(req);
        HttpQueue.getInstance().request(req2, new HttpListener<BaseResp<StsTokenResponse>>() {
            @Override
            public void onSucceed(BaseResp<StsTokenResponse> data) {
                StsTokenResponse res = data.getData();
                if(res != null){
                    // connectCloud blocks on network and file I/O, so it is moved off the thread
                    // that delivers this callback.
                    ThreadManager.executeOnNetWorkThread(() -> connectCloud(builder, res));
                }else{
                    // A reply without data is reported as failure code "-1" and the run ends with
                    // onStop.
                    builder.cloudResponse.onFailure("-1", "解析异常");
                    builder.cloudResponse.onStop();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // The server's own code and message are passed on unchanged, on the thread that
                // delivers this listener callback.
                builder.cloudResponse.onFailure(code, msg);
                builder.cloudResponse.onStop();
            }
        });
    }


    /**
     * 上传文件到百度云 BOS：小于 2M 的文件直接上传，否则按 1M 分块上传。
     * 上传成功后记录文件状态（add / edit）和访问地址，结果在主线程回调。
     */
    final void connectCloud(Builder builder, StsTokenResponse response) {
        // Every BOS call below is blocking, and files are processed strictly one after another in
        // list order.
        try {
            String bucketName = response.getBucketName();
            String objectKey = response.getObjectKey();
            String uriSuffix = response.getUriSuffix();
            GetSessionTokenResponse data = response.getGetSessionTokenResponse();
            // The session token must be set on the configuration before the client is created so
            // that this client signs its requests with the temporary credentials.
            config.setCredentials(new DefaultBceSessionCredentials(data.getAccessKeyId(), data.getSecretAccessKey(), data.getSessionToken()));
            BosClient client = new BosClient(config);
            // The CloudFile objects are changed in place, and this same list is later handed to
            // onSuccess.
            List<CloudFile> files = builder.files;
            int count = files.size();
            for (int i = 0; i < count; i++) {
                CloudFile cloudFile = files.get(i);
                String path = cloudFile.getPath();
                // A file with no path is counted as finished: its progress jumps to 100 of 100 and
                // onProgress reports its index, but the CloudFile keeps its old content and
                // status.
                if (TextUtils.isEmpty(path)) {
                    int finalI = i;
                    ThreadManager.getMainHandler().post(() -> {
                        // 进度
                        builder.cloudResponse.onFileProgress(100, 100);
                        // 文件上传进度
                        builder.cloudResponse.onProgress(finalI, count);
                    });
                    continue;
                }
                int dotIndex = path.lastIndexOf(".");
                // The suffix keeps the dot, so "/sdcard/a.jpg" gives ".jpg"; a path without any
                // dot gives an empty suffix.
                String suffix = dotIndex >= 0 ? path.substring(dotIndex) : "";
                // The key is the server-given prefix, a separator, the random UUID as 32 uppercase
                // hex digits with the dashes removed, then the suffix, so repeated uploads of one
                // file never reuse a key.
                String fileKey = objectKey + File.separator + UUID.randomUUID().toString().replace("-", "").toUpperCase() + suffix;
                File file = new File(path);
                // A missing path or a directory is skipped the same way as an empty path, without
                // failing the whole run.
                if (!file.exists() || !file.isFile()) {
                    int finalI1 = i;
                    ThreadManager.getMainHandler().post(() -> {
                        // 进度
                        builder.cloudResponse.onFileProgress(100, 100);
                        // 文件上传进度
                        builder.cloudResponse.onProgress(finalI1, count);
                    });
                    continue;
                }
                // 1024 * 1024 * 2 is 2,097,152 bytes; anything smaller is sent in a single
                // putObject.
                if (file.length() < 1024 * 1024 * 2) {
                    PutObjectRequest objectRequest = new PutObjectRequest(bucketName, fileKey, file);
                    objectRequest.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(long currentSize, long totalSize, PutObjectRequest putObjectRequest) {
                            // The SDK reports byte counts on its own thread, so each update is
                            // posted to the main handler.
                            ThreadManager.getMainHandler().post(() -> {
                                builder.cloudResponse.onFileProgress(currentSize, totalSize);
                            });
                        }
                    });
                    PutObjectResponse response2 = client.putObject(objectRequest);
                    String etag = response2.getETag();
                    if (!TextUtils.isEmpty(etag)) {
                        if (!TextUtils.isEmpty(cloudFile.getFileContent())) {
                            cloudFile.setFileStatus("edit");
                        } else {
                            cloudFile.setFileStatus("add");
                        }
                        cloudFile.setFileContent("https://" + bucketName + uriSuffix + "/" + fileKey);
                        int finalI2 = i;
                        ThreadManager.getMainHandler().post(() -> {
                            // 文件上传进度
                            builder.cloudResponse.onProgress(finalI2, count);
                        });
                    }
                } else {
                    // 1,048,576 bytes per part.
                    long partSize = 1024 * 1024;
                    String uploadId = null;
                    InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, fileKey);
                    InitiateMultipartUploadResponse initiateMultipartUploadResponse = client.initiateMultipartUpload(initiateMultipartUploadRequest);
                    uploadId = initiateMultipartUploadResponse.getUploadId();
                    // Rounds up: a 5,500,000-byte file holds 5 full parts of 1,048,576 with
                    // 257,120 bytes left over, so partCount becomes 6.
                    int partCount = (int) (file.length() / partSize);
                    if (file.length() % partSize != 0) {
                        partCount++;
                    }
                    List<PartETag> partETags = new ArrayList<PartETag>();
                    // The stream is read in order, so each part continues where the previous one
                    // stopped; skipBytes is used only to size the part.
                    FileInputStream fis = new FileInputStream(file);
                    for (int j = 0; j < partCount; j++) {
                        // 读取当前分块
                        long skipBytes = partSize * j;
                        // Every part is partSize except the last, which gets what remains; in the
                        // 6-part example j = 5 skips 5,242,880 bytes and is 257,120 bytes.
                        long size = partSize < file.length() - skipBytes ? partSize : file.length() - skipBytes;
                        byte[] tmpBuffer = new byte[(int) size];
                        int readTotal = 0;
                        // read may return fewer bytes than asked, so it loops until the buffer is
                        // full or the stream ends with -1.
                        do {
                            int readByte = fis.read(tmpBuffer, readTotal, (int) size - readTotal);
                            if (readByte < 0) {
                                break;
                            }
                            readTotal += readByte;
                        } while (readTotal < size);
                        //创建UploadPartRequest，上传分块
                        UploadPartRequest uploadPartRequest = new UploadPartRequest();
                        uploadPartRequest.setBucketName(bucketName);
                        uploadPartRequest.setKey(fileKey);
                        uploadPartRequest.setUploadId(uploadId);
                        uploadPartRequest.setInputStream(new ByteArrayInputStream(tmpBuffer));
                        uploadPartRequest.setPartSize(size);
                        // Part numbers start at 1, so part j is sent as j + 1.
                        uploadPartRequest.setPartNumber(j + 1);
                        // 设置进度回调函数
                        uploadPartRequest.setProgressCallback(new BosProgressCallback<UploadPartRequest>() {
                            // Byte progress inside a part is not forwarded; file progress is
                            // reported once per finished part instead.
                            @Override
                            public void onProgress(long progress, long maxSize, UploadPartRequest request) {
                            }
                        });
                        UploadPartResponse response3 = client.uploadPart(uploadPartRequest);
                        // ETags are kept in part order because the completion request needs every
                        // part's tag to assemble the object.
                        partETags.add(response3.getPartETag());
                        // 进度：已上传的分块序号 / 分块总数
                        long partIndex = j;
                        // Copies into final locals for the lambda; the event carries j over
                        // partCount, so the first of 6 parts reports 0 of 6 and the last 5 of 6.
                        long totalParts = partCount;
                        ThreadManager.getMainHandler().post(() -> builder.cloudResponse.onFileProgress(partIndex, totalParts));
                    }
                    fis.close();
                    CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, fileKey, uploadId, partETags);
                    // Joins the uploaded parts under uploadId into one object at fileKey.
                    CompleteMultipartUploadResponse completeMultipartUploadResponse = client.completeMultipartUpload(completeMultipartUploadRequest);
                    String etag2 = completeMultipartUploadResponse.getETag();
                    // Same status and address rule as the single-put branch.
                    if (!TextUtils.isEmpty(etag2)) {
                        if (!TextUtils.isEmpty(cloudFile.getFileContent())) {
                            cloudFile.setFileStatus("edit");
                        } else {
                            cloudFile.setFileStatus("add");
                        }
                        cloudFile.setFileContent("https://" + bucketName + uriSuffix + "/" + fileKey);
                        int finalI3 = i;
                        ThreadManager.getMainHandler().post(() ->
                                builder.cloudResponse.onProgress(finalI3, count)
                        );
                    }
                }
            }
            // Sent after the loop, so onSuccess comes only after every file has been handled or
            // skipped, and always before onStop.
            ThreadManager.getMainHandler().post(() -> {
                builder.cloudResponse.onSuccess(files);
                builder.cloudResponse.onStop();
            });
        }catch (FileNotFoundException e){
            // Raised when FileInputStream cannot open the file for a multipart upload.
            ThreadManager.getMainHandler().post(() -> {
                builder.cloudResponse.onFailure("-1", e.getMessage());
                builder.cloudResponse.onStop();
            });
        }catch (IOException e){
            // Raised by reading a part or closing the stream.
            ThreadManager.getMainHandler().post(() -> {
                builder.cloudResponse.onFailure("-1", e.getMessage());
                builder.cloudResponse.onStop();
            });
        }catch(BceServiceException e ){
            // The service rejected a request; its BOS error code is passed on in place of "-1".
            ThreadManager.getMainHandler().post(() -> {
                // 失败回掉
                builder.cloudResponse.onFailure(e.getErrorCode(), e.getMessage());
                builder.cloudResponse.onStop();
            });
        }catch(BceClientException e){
            // Client-side SDK errors, such as network failures, have no service code and report
            // "-1".
            ThreadManager.getMainHandler().post(() -> {
                // 失败回掉
                builder.cloudResponse.onFailure("-1", e.getMessage());
                builder.cloudResponse.onStop();
            });
        }
    }
    /**
     * Collects the upload parameters with chained setters; build both finishes it and starts the
     * upload.
     */
    public class Builder {
        /**
         * 可见范围类型
         */
        public int visibleType;

        /**
         * 业务类型
         */
        public int businessType;

        /**
         * 目录类型
         */
        public int dicType;

        /**
         * 目标ID
         */
        public String targetId;

        /**
         * 文件列表（本地路径 + 上传后的访问地址）
         */
        public List<CloudFile> files;

        /**
         * 是否删除文件
         */
        public boolean isDelete;

        /**
         * Set only by build, just before start, so every callback in start and connectCloud can
         * rely on it.
         */
        public CloudResponse cloudResponse;

        public Builder setVisibleType(int visibleType) {
            this.visibleType = visibleType;
            return this;
        }

        public Builder setBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setDicType(int dicType) {
            this.dicType = dicType;
            return this;
        }

        public Builder setTargetId(@NonNull String targetId) {
            this.targetId = targetId;
            return this;
        }

        /**
         * The list itself is kept, so the caller sees each CloudFile's new status and address in
         * its own list after the upload.
         */
        public Builder setFiles(@NonNull List<CloudFile> files) {
            this.files = files;
            return this;
        }

        public Builder setDeleteFiles(){
            this.isDelete = true;
            return this;
        }

        /**
         * Each call starts a new token request and upload at once; the files should be set before
         * this, since connectCloud reads them.
         */
        public void build(@NonNull CloudResponse data) {
            this.cloudResponse = data;
            start(this);
        }

    }
}
