/*
 * Asks the device for its file storage usage and takes no parameters.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileSpaceRequest extends CommandRequest {


}
