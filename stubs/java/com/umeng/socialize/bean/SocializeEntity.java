// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SocializeEntity (handed to share listeners).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
