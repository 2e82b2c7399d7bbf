// Stand-in for the Umeng share SDK's entity handed to post listeners; the game does not read it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
