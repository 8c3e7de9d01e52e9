/*
 * Presents one file on the device as a DeviceFileDirector by turning each call into a request sent
 * through a shared CommandTransceiver. The constructor must run first: it opens the file and
 * stores the handle the device returns. Reading, position queries, seeking and closing all send
 * that handle, while length names the file instead. Read, position and length results are cast to
 * their own response classes, so the transceiver must answer each request with the matching type.
 */
package com.newland.me.file;

import com.newland.mtype.module.common.fileio.DeviceFileDirector;
import com.newland.mtypex.command.CommandTransceiver;
import com.newland.mtypex.response.DeviceResponse;

public class DeviceFileImpl implements DeviceFileDirector{
    CommandTransceiver transceiver;
    String fileName;
    /**
     * Stays -1 until the open response supplies the real handle.
     */
    int handle = -1;
    public DeviceFileImpl(CommandTransceiver transceiver,String fileName){
        this.transceiver = transceiver;
        this.fileName = fileName;
        // opens the file on the device; the returned handle is used by all later calls
        DeviceResponse response = transceiver.transmit(new FileOpenRequest(fileName, 1));
        // Only a failure that carries an error message throws; any other response goes on to be
        // cast as a FileOpenResponse.
        if(!response.isSuccess()&&response.getError()!=null){
            throw new RuntimeException(response.getError());
        }
        FileOpenResponse openRes = (FileOpenResponse) response;
        handle = openRes.getHandle();
    }

    @Override
    public int read(byte[] buf){
        FileReadResponse readResponse = (FileReadResponse)transceiver.transmit(new FileReadRequest(handle,buf.length));
        byte[] data = readResponse.getData();
        // Only data.length bytes are copied, so with a 64-byte buffer and a 10-byte reply the
        // method returns 10 and leaves the rest of buf as it was.
        System.arraycopy(data,0,buf,0,data.length);
        return data.length;
    }

    @Override
    public void write(byte[] buf) {

    }

    @Override
    public int getPos(){
        FilePosResponse filePosResponse =  (FilePosResponse)transceiver.transmit(new FilePosRequest(handle));
        return filePosResponse.getPos();
    }

    @Override
    public void setPos(int pos){
        transceiver.transmit(new FileSetPosRequest(handle,pos,1));
    }

    @Override
    public int length(){
        // Asked by file name, so it works without the handle.
        FileLengthResponse lengthResponse = (FileLengthResponse)transceiver.transmit(new FileLengthRequest(fileName));
        return lengthResponse.getLength();
    }

    @Override
    public void close(){
        transceiver.transmit(new FileCloseRequest(handle));
    }

    @Override
    public int getHandler(){
        return handle;
    }

    @Override
    public String getName(){
        return fileName;
    }
}
