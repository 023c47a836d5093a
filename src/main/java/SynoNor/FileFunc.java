/*
 * Byte-level file helpers that report failure by printing to the console and returning false or
 * null. FileSave replaces a file's whole content, FileRead returns all of it, and FileAppend adds
 * to its end. FileUpdate drops a leading run of bytes by combining FileRead and FileSave, and
 * FileAddLog appends one timestamped line through FileAppend.
 */
package SynoNor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileFunc {
/*
* Save byte[] buf to file
*/
public boolean FileSave(byte []buf, String filename){
boolean Bit=false;
File fc=new File(filename);
if (buf==null) {
	return false;
}
// An existing file is deleted first, and the method gives up if it still exists afterwards; a
// failed createNewFile is only printed, and the write below is still attempted.
if(fc.exists()){
		fc.delete();
		if(fc.exists()){
		System.out.println("Arquivo ainda existe");
		return false;
		}
		else{
			try {
				fc.createNewFile();
			} catch (IOException ex) {
				System.out.println("Erro ao criar arquivo");
			}
		}
	}
	else{
			try {
				fc.createNewFile();
			} catch (IOException ex) {
				System.out.print("Erro ao criar novo arquivo");
			}
	}
	// Bit becomes true only after the write; an IOException from the write or from closing the
	// stream resets it to false.
	try (BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(fc))) {
		out.write(buf,0,buf.length);
		Bit=true;
	} catch (IOException ex) {
		System.out.println("Erro no escrever o arquivo!!!"+ ex.getMessage());
		Bit=false;
	}
	return Bit;
}

/*
* Read file and return byte[] buf
*/
public byte[] FileRead(String filename){
    File fc=new File(filename);
    byte []buf=null;
    if(fc.exists()){
	}else{
		System.out.println("Erro no abrir arquivo!!!");
		// Returns null when the file is missing or cannot be opened or read. The buffer is sized from
		// available() and filled in one read.
		return null;
	}
	try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fc))) {
		buf=new byte[in.available()];
		in.read(buf);
	} catch (IOException ex) {
                System.out.println(ex.getMessage());
                System.out.println("Erro na leitura do arquivo!!!");
                buf=null;
	}
    return buf;
}

/*
* Append byte[] buf to file
*/
public boolean FileAppend(byte []buf, String filename){
boolean Bit=false;
File fc=new File(filename);
if (buf==null) {
	return false;
}
if(fc.exists()){
	}
else{
		try {
			fc.createNewFile();
		} catch (IOException ex) {
			System.out.println("Erro ao criar arquivo");
			return false;
		}
}
// The true flag opens the stream in append mode, so existing bytes are kept.
try (BufferedOutputStream out= new BufferedOutputStream(new FileOutputStream(fc,true))) {
	out.write(buf,0,buf.length);
	return true;
}catch (IOException ex) {
        System.out.println(ex.getMessage());
		System.out.println("Erro na escrita do arquivo!!!");
		return false;
	}

}
/*
* Update file removing first bufsentlen bytes
*/
public boolean FileUpdate(int bufsentlen, String filename){
byte []buf=null; 
byte []bufaux=null;
if(bufsentlen<=0) return false;

buf= FileRead(filename);

if(buf==null) return false;

// Keeps bytes from index bufsentlen to the end: a 10-byte file with bufsentlen 4 is rewritten with
// its last 6 bytes. If bufsentlen is at least the file length, the method returns false and the
// file is left as it was.
int size=  buf.length -bufsentlen;
if(size>0) bufaux=new byte[size];
else return false; //tamanho nulo ou negativo

for(int i=0;i<size;i++){
	bufaux[i]=buf[bufsentlen+i];
}

return FileSave(bufaux, filename);
}

public void FileAddLog( String st, String filename){
String str=Long.toString( System.currentTimeMillis() ).concat(": ");
str=str.concat( st );
str=str.concat( " " );
byte buf[]= str.getBytes();
// The trailing space added above is overwritten with a newline, so "ok" becomes "<millis>: ok\n".
buf[buf.length-1]='\n';
FileAppend(buf, filename);
}
}
