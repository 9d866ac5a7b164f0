package com.lanvebex.lcajnavmessage;

import com.lanvebex.lcajnavmessage.xml.BaseXmlMessage;

/** Interface implemented by processor of xml messages */
public interface ProcessMessageIF {
    /** Process messages coming from server. */
    boolean processMessage(BaseXmlMessage xml);
}
