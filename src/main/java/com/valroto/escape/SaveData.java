/*
 * Keeps the furthest level reached as one int in record 1 of an RMS store named by GameConfig. The
 * singleton loads or creates that record on first access, and setProgress writes only increases up
 * to 15. The store is opened around each access and closed again in finally blocks. Read and write
 * failures are swallowed, and the in-memory value stays as it is.
 */
package com.valroto.escape;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;

/**
 * 管理游戏存档
 * 
 */
public final class SaveData {

	/**
	 * 存档句柄
	 */
	private static SaveData instance = null;

	/**
	 * 当前游戏进度
	 */
	private int progress = 1;

	/**
	 * RecordStore的名称
	 */
	private String storeName = "";

	private RecordStore store = null;

	/**
	 * 实例化对象
	 * @return
	 */
	public static SaveData getInstance() {
		if (instance == null) {
			instance = new SaveData();
			
			instance.openStore();
			
			try 
			{
				// Create new record
				if(instance.getStore().getNumRecords() == 0) 
				{	
					ByteArrayOutputStream bas = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bas);
					
					dos.writeInt(instance.progress);
					byte[] data = bas.toByteArray();
					
					instance.getStore().addRecord(data, 0, data.length);
				}
				else 
				{
					// Read from existed record.
					byte[] record = instance.getStore().getRecord(1);
					ByteArrayInputStream bas = new ByteArrayInputStream(record);
					DataInputStream dis = new DataInputStream(bas);
					// Reads the 4-byte big-endian int written by DataOutputStream.writeInt.
					instance.progress = dis.readInt();
				}
			} catch (Exception e) {
			} finally {
				instance.closeStore();
			}	
		}
		return instance;
	}

	private SaveData() {
		storeName = GameConfig.getInstance().getStoreName();
	}

	private void openStore() {
		// Store names shorter than two characters are rejected before RMS is touched.
		if (storeName == null || storeName.length() < 2) {
			throw new IllegalArgumentException(
					"Rms 库名未设置 或者 库名长度 <2");
		}

		try {
			// While a handle is held, reopening is skipped, so repeated opens share one handle.
			if (store != null) {
				return;
			} else {
				store = RecordStore.openRecordStore(storeName, true);
			}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	private void closeStore() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			// Clearing the handle lets getStore() reopen the store on demand.
			store = null;
		}
	}

	/**
	 * 返回RecordStore
	 * @return RecordStore
	 */
	private RecordStore getStore() {
		if (store == null) {
			openStore();
		}
		return store;
	}
	
	/**
	 * 读取游戏进度
	 * @return int
	 */
	public final int getProgress() {
		return this.progress;
	}
	
	/**
	 *  保存游戏进度
	 */
	public final void setProgress(int progress) {
		// Only forward progress up to 15 is kept; e.g. at 3, setProgress(3) and setProgress(16)
		// are ignored, while setProgress(4) is saved.
		if (this.progress >= progress || progress > 15) {
			// When progress is not more than current progress or
			// larger than max size, it isn't saved. 
			return ;
		}
		this.progress = progress;
		
		openStore();
		try 
		{
			// Create new record
			if(getStore().getNumRecords() == 0) 
			{	
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bas);
				
				dos.writeInt(this.progress);
				byte[] data = bas.toByteArray();
				
				getStore().addRecord(data, 0, data.length);
			}
			else 
			{
				// Update the record
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bas);
				
				dos.writeInt(this.progress);
				byte[] data = bas.toByteArray();
				
				getStore().setRecord(1, data, 0, data.length);		
			}
		} catch (Exception e) {
		} finally {
			closeStore();
		}
		
	}

}
