package com.services.aidl;

// H3Service's download reports to its clients.
interface IProgressListener {
    void onUpdateCurTask(String name);
    void onDataTypeChange(String data);
    void onProgress(String name, int progress);
    void onUpdateTaskNum(int count);
    void onStatus(String apkName, boolean success, String msg);
}
