/*
 * Reports transfer progress as bytes loaded against total bytes, with done set at the end.
 */
package com.example.administrator.tiaojiezaixian.tools;

public interface ProgressListener {
    public void onProgress(long loadSize, long totalSize, boolean done);
}
