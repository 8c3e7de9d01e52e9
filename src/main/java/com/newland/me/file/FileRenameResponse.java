/*
 * Reply to a rename request, carrying no data of its own.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileRenameResponse extends CommandResponse {

}
