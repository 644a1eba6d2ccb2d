/*
 * Keeps a named RMS record store as a single record, read and written like a byte stream. Callers
 * build one, call open, then read or write, and then call closeStore. In write mode open deletes
 * any old store and collects the written data in memory, and closeStore adds that data as a new
 * record. In read mode open loads record 1 into an input stream. The read and write methods catch
 * their own failures, so a failed read returns 0 or a zero-filled array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreFile
{

    public RecordStoreFile(String name)
    {
        writeMode = false;
        outBuffer = null;
        dataOut = null;
        inBuffer = null;
        dataIn = null;
        storeName = name;
    }

    // Opens the store for writing (clearing old data) or for reading record 1.
    public final int open(boolean facc)
    {
        int size = 0;
        try
        {
            try
            {
                writeMode = facc;
                try
                {
                    recordStore = RecordStore.openRecordStore(storeName, true);
                    // The return value is the store's getSize minus one, or -1 when the store
                    // cannot be opened or record 1 cannot be read.
                    size = recordStore.getSize() - 1;
                }
                catch(Exception e)
                {
                    size = -1;
                }
                if(size >= 0 && writeMode)
                {
                    // The old store is removed, so the record added by closeStore is the only
                    // record in the new store.
                    deleteStore();
                    recordStore = RecordStore.openRecordStore(storeName, true);
                }
                if(writeMode)
                {
                    outBuffer = new ByteArrayOutputStream();
                    dataOut = new DataOutputStream(outBuffer);
                } else
                {
                    inBuffer = new ByteArrayInputStream(recordStore.getRecord(1));
                    dataIn = new DataInputStream(inBuffer);
                }
                return size;
            }
            catch(Exception e)
            {
                // Closes the store so that a failed read does not leave it open.
                closeStore();
                size = -1;
                return -1;
            }
        }
        catch(Throwable t)
        {
            return size;
        }
    }

    public final void writeByte(byte value)
    {
        try
        {
            dataOut.writeByte(value);
        }
        catch(Exception exception) { }
    }

    public final void writeBytes(byte source[], int length)
    {
        try
        {
            dataOut.write(source, 0, length);
        }
        catch(Exception exception) { }
    }

    public final void writeInt(int value)
    {
        try
        {
            dataOut.writeInt(value);
        }
        catch(Exception exception) { }
    }

    public final byte readByte()
    {
        byte result = 0;
        try
        {
            result = dataIn.readByte();
        }
        catch(Exception exception) { }
        catch(Throwable throwable) { }
        return result;
    }

    public final int readInt()
    {
        int result = 0;
        try
        {
            result = dataIn.readInt();
        }
        catch(Exception exception) { }
        catch(Throwable throwable) { }
        return result;
    }

    public final byte[] readBytes(int limit)
    {
        byte result[] = new byte[limit];
        try
        {
            dataIn.readFully(result, 0, limit);
        }
        catch(Exception exception) { }
        catch(Throwable throwable) { }
        return result;
    }

    // Writes pending data in write mode, then closes the store.
    public final void closeStore()
    {
        try
        {
            if(recordStore == null)
                return;
            if(writeMode)
            {
                if(dataOut != null && outBuffer != null)
                {
                    dataOut.flush();
                    // The whole buffer becomes one new record. Nothing reaches the store until
                    // this point, so data written without a later closeStore is lost.
                    recordStore.addRecord(outBuffer.toByteArray(), 0, outBuffer.toByteArray().length);
                    dataOut.close();
                    outBuffer.close();
                }
            } else
            {
                if(dataOut != null && outBuffer != null)
                {
                    dataIn.close();
                    inBuffer.close();
                }
            }
            try
            {
                recordStore.closeRecordStore();
            }
            catch(Exception exception) { }
            // Setting recordStore to null makes a second closeStore return at once.
            recordStore = null;
        }
        catch(Exception e)
        {
            // A failed write still closes the store.
            try
            {
                recordStore.closeRecordStore();
            }
            catch(Exception exception) { }
            recordStore = null;
        }
    }

    private void deleteStore()
    {
        try
        {
            if(recordStore == null)
                open(false);
            recordStore.closeRecordStore();
            // Closes the store before deleting it, and ignores any error from either step.
            RecordStore.deleteRecordStore(storeName);
        }
        catch(Exception e)
        {
        }
    }

    public boolean writeMode;

    public RecordStore recordStore;

    public String storeName;

    public ByteArrayOutputStream outBuffer;

    public DataOutputStream dataOut;

    public ByteArrayInputStream inBuffer;

    public DataInputStream dataIn;
}
