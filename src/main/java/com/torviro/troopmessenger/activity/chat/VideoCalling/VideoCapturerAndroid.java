/*
 * Declares an empty public class with no fields or methods.
 */
package com.torviro.troopmessenger.activity.chat.VideoCalling;

public  class VideoCapturerAndroid
{
}
