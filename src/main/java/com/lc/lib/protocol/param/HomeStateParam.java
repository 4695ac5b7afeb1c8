package com.lc.lib.protocol.param;

/**
 * The parameters of the home status popup (from a page's dispatch URL): the states as a JSON list,
 * when they were reported, and the button that leads on (its title and the URL it dispatches).
 */
public class HomeStateParam {
    public String stateInfo;
    public String reportTime;
    public String jumpTitle;
    public String jumpAction;
}
