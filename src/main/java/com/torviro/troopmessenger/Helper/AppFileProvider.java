/*
 * Exposes FileProvider under this class name without changing any of its behavior.
 */
package com.torviro.troopmessenger.Helper;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {}
