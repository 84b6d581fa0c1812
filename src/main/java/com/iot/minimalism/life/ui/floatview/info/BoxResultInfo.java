/*
 * Holds a task id, type and remaining value read from an HTTP response, with plain accessors, and
 * getBoxResultInfo is the factory that fills them. The factory always returns a non-null object.
 * Its fields stay at their defaults (0, null, 0) when the request failed, rtncode is not 0, or the
 * JSON cannot be parsed.
 */
package com.iot.minimalism.life.ui.floatview.info;

import com.httputil.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxResultInfo
{
    int task_id;
    String task_type;
    long task_remain;

    public int getTask_id()
    {
        return task_id;
    }

    public void setTask_id(int task_id)
    {
        this.task_id = task_id;
    }

    public String getTask_type()
    {
        return task_type;
    }

    public void setTask_type(String task_type)
    {
        this.task_type = task_type;
    }

    public long getTask_remain()
    {
        return task_remain;
    }

    public void setTask_remain(long task_remain)
    {
        this.task_remain = task_remain;
    }

    public static BoxResultInfo getBoxResultInfo(HttpResponse httpResponse)
    {
        BoxResultInfo resultInfo = new BoxResultInfo();
        try
        {
            if (httpResponse.isSuccess())
            {
                JSONObject jsonObject = new JSONObject(httpResponse.respMsg);
                // Only rtncode 0 fills the fields. A missing rtncode or data key, or a missing
                // task field, throws JSONException, which is caught below so the caller gets a
                // partly or wholly empty object.
                if (jsonObject.getInt("rtncode") == 0)
                {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    resultInfo.setTask_id(jsonObject1.getInt("task_id"));
                    resultInfo.setTask_type(jsonObject1.getString("task_type"));
                    // task_remain is read as an int and widened to the long field.
                    resultInfo.setTask_remain(jsonObject1.getInt("task_remain"));
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return resultInfo;
    }
}
