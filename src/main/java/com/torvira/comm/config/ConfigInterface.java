/*
 * Contract for a component that keeps one AppConfig, loads and saves it, and brackets its use with
 * setup and teardown calls.
 */
package com.torvira.comm.config;

import android.content.Context;

import com.torvira.comm.bean.AppConfig;

public interface ConfigInterface {
    public abstract AppConfig getConfig();
    public abstract void SaveConfig();
    public abstract void LoadConfig();
 
    public abstract void ConfigInitialization(Context context, String appPath);
    public abstract void ConfigUnInitialization();
}
