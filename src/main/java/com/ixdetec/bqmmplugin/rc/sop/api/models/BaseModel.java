/*
 * Empty serializable base class that request models such as EmoticionUsage extend.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = -5028412161951874201L;

}
