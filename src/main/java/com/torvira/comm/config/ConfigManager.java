/*
 * Keeps one AppConfig in memory and persists it by Java serialization to a file named config.
 * Loading and saving each try the Context's private app storage first and, if that fails, a file
 * of the same name under the given app path. ConfigInitialization must come first, since it stores
 * the Context and path that load and save use, then loads and stamps the start time.
 * ConfigUnInitialization copies that start time to the last start time, stamps the end time and
 * saves.
 */
package com.torvira.comm.config;

import android.content.Context;

import com.torvira.comm.bean.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.Date;

/**
 * 配置管理类，负责配置文件的读写
 */
public class ConfigManager implements ConfigInterface {
    @Override
    public void SaveConfig() {
        // ret starts true, so a null config skips both writes instead of falling through to the
        // fallback.
        boolean ret = true;
        try {
            if (mconfig != null)   {
                //不保存密码
                if (!mconfig.isSavePassword()) {
                    // The password is cleared on the shared object before writing, not on a
                    // separate copy that is then serialized.
                    mconfig.setPassWord("");
                }
                // MODE_PRIVATE replaces any earlier file of this name in the app's private
                // storage.
                FileOutputStream fos = mcontext.openFileOutput(configfile,
                        Context.MODE_PRIVATE);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(mconfig);
                out.close();
                ret = true;
            }
        } catch (FileNotFoundException e) {
            ret = false;
        }
        catch (IOException e) {
            ret = false;
        }
        catch(Exception e) {
            ret = false;
        }
        //如果基于context的存储失败，则转而保存到应用路径下的文件中
        if (ret==false) {
            try {
                String fileName = mAppPath + "/" + configfile;
                File file = new File(fileName);
                // Passing false truncates any earlier file, and errors on this second attempt are
                // ignored, so SaveConfig never reports failure to its caller.
                FileOutputStream fos = new FileOutputStream(file, false);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(mconfig);
                out.close();
            }
            catch (FileNotFoundException e) {
            }
            catch (IOException e) {
            }
        }
    }

    @Override
    public void LoadConfig() {
        //首先尝试从基于context的存储中读取Config信息
        boolean ret = false;
        try {
            FileInputStream inputStream = mcontext.openFileInput(configfile);
            ObjectInputStream in = new ObjectInputStream(inputStream);
            mconfig = (AppConfig) in.readObject();
            in.close();
            inputStream.close();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //如果从context中读取配置失败，则从文件中读
        if (ret == false) {
            String fileName = mAppPath + "/" + configfile;
            try  {
                File file = new File(fileName);
                // A missing file leaves mconfig as it was, which is null on a first run, and
                // getConfig then supplies a fresh AppConfig.
                if (file.isFile()) {
                    FileInputStream fis = new FileInputStream(file);
                    ObjectInputStream in = new ObjectInputStream(fis);
                    mconfig = (AppConfig) in.readObject();
                    in.close();
                    fis.close();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public AppConfig getConfig() {
        // Creating an empty config here means callers never get null, even when nothing was ever
        // saved.
        if (mconfig == null)  {
            mconfig = new AppConfig();
        }
        return mconfig;
    }

    public void ConfigInitialization (Context context, String appPath) {
        mcontext = context;
        mAppPath = appPath;
        LoadConfig();
        AppConfig configInfo = getConfig();
        //添加应用程序启动时间
        Date date = new Date();
        configInfo.setStartTime(date);
    }

    public void ConfigUnInitialization() {
        AppConfig configInfo = getConfig();
        //保存便于下次启动计算相隔时间的信息
        Date date = new Date();
        configInfo.setLastStartTime(configInfo.getStartTime());
        //添加应用程序退出时间
        configInfo.setEndTime(date);
        SaveConfig();
    }

    AppConfig mconfig = null;
    String mAppPath;
    Context mcontext;
    /**
     * The same name is used for both the Context storage and the fallback file under mAppPath.
     */
    private static String configfile = "config";
}
