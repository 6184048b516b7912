/*
 * Empty FileProvider subclass that gives the app its own provider class.
 */
package com.norretia.lcsa.lcsap;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
