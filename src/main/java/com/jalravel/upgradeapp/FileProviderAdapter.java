/*
 * Empty subclass of androidx FileProvider that adds no behaviour.
 */
package com.jalravel.upgradeapp;

import androidx.core.content.FileProvider;

public class FileProviderAdapter extends FileProvider {
}
