/*
 * Reply to a close request, carrying no data of its own.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileCloseResponse extends CommandResponse {

}
