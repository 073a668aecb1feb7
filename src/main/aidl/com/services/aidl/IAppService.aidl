package com.services.aidl;

import com.services.aidl.IProgressListener;

// H3Service's download queue.
interface IAppService {
    void registerProgressListener(IProgressListener listener);
    void unregisterProgressListener(IProgressListener listener);
    List<String> getCurTaskList();
    void downloadApp(String packageName);
}
