/*
 * Declares a class with no constructor parameters, supertype or members.
 */
package com.torviro.troopmessenger.CustomView.Dialog

class CopyTextViewDialog
