package com.torviro.troopmessenger.activity.profile;

/**
 * The older screens' name for the crop screen: the same screen, with the same "uri" extra and
 * "profilepicPath" result.
 */
public class CropingActivty extends com.torviro.troopmessenger.ui.Setting.CropingActivty {
}
