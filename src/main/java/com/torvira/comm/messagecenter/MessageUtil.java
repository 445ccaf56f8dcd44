/*
 * Fetches one app's message list from the address registered in MessageManager and turns the JSON
 * reply into a Message with one MessageInfo per list entry. Any failure, from an empty address to
 * a network or parse error, ends in null.
 */
package com.torvira.comm.messagecenter;

import android.content.Context;

import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;
import com.torvira.comm.Caller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心网络请求
 */
public class MessageUtil {

    /**
     * 取应用的消息列表。应答形如
     * {"code":1,"msg":"","count":2,"list":[{"id":"","title":"","content":"","time":"","readed":false}]}，
     * count 缺省时为列表长度
     * @param context 上下文
     * @param parameter MessageManager 中登记的请求地址
     * @return 消息，没有取到或无法解析时为null
     */
    public static Message getMessageListByNet(Context context, String parameter) {
        if (parameter == null || parameter.equals(""))
            return null;
        try {
            // 轮询要最新数据，不用缓存
            String data = Caller.doGet(parameter, parameter, null, false);
            if (data == null || data.equals(""))
                return null;
            JSONObject jo = Caller.ConventStrToJson(data, parameter, false);
            if (jo == null)
                return null;

            Message msg = new Message();
            // A missing code reads as 0.
            msg.setCode(jo.optInt("code"));
            msg.setMsg(jo.optString("msg"));
            ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
            JSONArray arr = jo.optJSONArray("list");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    // Entries that are not JSON objects are skipped. Missing string fields become
                    // empty strings, and a missing readed flag becomes false.
                    JSONObject item = arr.optJSONObject(i);
                    if (item == null)
                        continue;
                    MessageInfo info = new MessageInfo();
                    info.setId(item.optString("id"));
                    info.setTitle(item.optString("title"));
                    info.setContent(item.optString("content"));
                    info.setTime(item.optString("time"));
                    info.setReaded(item.optBoolean("readed", false));
                    list.add(info);
                }
            }
            msg.setMessageList(list);
            // An explicit count wins even if it differs from the list: count 10 with 3 items gives
            // 10, while no count with 3 items gives 3.
            msg.setCount(jo.has("count") ? jo.optInt("count") : list.size());
            return msg;
        } catch (Exception e) {
            // 网络或解析出错
            return null;
        }
    }
}
