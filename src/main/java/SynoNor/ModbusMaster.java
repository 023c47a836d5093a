/*
 * Builds Modbus RTU request frames for function codes 3/4, 16 and 23, and checks or decodes the
 * replies for 16 and for reads. Every frame starts with the address and the function code,
 * followed by big-endian register addresses. Its last two bytes hold a CRC from the shared
 * CRCFunc, which is computed over everything before them and stored low byte first. Parsing
 * accepts any address when End is 0 or less, and it checks the length, the function code and the
 * CRC before it reads the data.
 */
package SynoNor;

public class ModbusMaster { 
CRCFunc CRCF = new CRCFunc();

public byte[] ModBMaster_AskFunc3_4(int End, int Fun, int RegIni, int Nreg){
byte[] ask= new byte[8];  
byte[] crc;
    
        ask[0]=(byte)End;
        ask[1]=(byte)Fun;
        ask[2]=(byte)(RegIni>>8);
        ask[3]=(byte)(RegIni&0x00FF);  
        ask[4]=(byte)0;
        // The count's high byte is always 0, so only the low 8 bits of Nreg are sent; End=1,
        // Fun=3, RegIni=0x0102, Nreg=10 gives 01 03 01 02 00 0A plus the CRC.
        ask[5]=(byte)Nreg;          
        crc=CRCF.Calc_CRC(ask, 2);
        ask[(ask.length-2)]=crc[0];
        ask[(ask.length-1)]=crc[1];
return ask;
}

public byte[] ModBMaster_AskFunc16(int End, int RegIni,  int Nreg, int[] reg){
    // The 7 header bytes, 2 bytes per register and 2 CRC bytes give 9+2N.
    byte[] ask= new byte[9+(Nreg*2)];
    byte[] crc;
    int i,j;
    
        ask[0]=(byte)End;
        ask[1]=(byte)16;
        ask[2]=(byte)(RegIni >> 8);
        ask[3]=(byte)(RegIni & 0x00FF);  
        ask[4]=(byte)0;
        ask[5]=(byte)Nreg;
        ask[6]=(byte)(Nreg*2);
        j=0;
        for(i=0;i<Nreg;i++){
           ask[j+7]=(byte)(reg[i]>>8);
           ask[j+8]=(byte)(reg[i]&0x00FF);
           j+=2;
        }

        crc=CRCF.Calc_CRC(ask, 2);
        ask[(ask.length-2)]=crc[0];
        ask[(ask.length-1)]=crc[1];    
return ask;
}



public byte[] ModBMaster_AskFunc23(int End, int RegIni_rd, int Nreg_rd, int RegIni_wr, int Nreg_wr, int[] reg){
// The 11 header bytes for the read and write ranges, the data and the CRC give 13+2N.
byte []ask= new byte[13+(Nreg_wr*2)];
byte[] crc;
int i, j;

        ask[0]=(byte)End;
        ask[1]=(byte)23;
        ask[2]=(byte)(RegIni_rd>>8);
        ask[3]=(byte)(RegIni_rd&0x00FF);
        ask[4]=(byte)0;
        ask[5]=(byte)Nreg_rd;
        ask[6]=(byte)(RegIni_wr>>8);
        ask[7]=(byte)(RegIni_wr&0x00FF);
        ask[8]=(byte)0;
        ask[9]=(byte)Nreg_wr;
        ask[10]=(byte)(Nreg_wr*2);
        j=0;
        for(i=0;i<Nreg_wr;i++){
           ask[j+11]=(byte)(reg[i]>>8);
           ask[j+12]=(byte)(reg[i]&0x00FF);
           j+=2;
        }
        crc=CRCF.Calc_CRC(ask, 2);
        ask[(ask.length-2)]=crc[0];
        ask[(ask.length-1)]=crc[1]; 
    
return ask;
}

public boolean ModBMaster_Func16(byte [] msg, int End){
    boolean Bit=false;
    int i;
    if(msg.length<6){ 
        return false;
    }
    i=msg[0]&0x00FF;
    // Compared as unsigned, so addresses above 127 match.
    if( ((End>0) && (i!=End)) ) return false;    
    if((msg[1]!=16)) return false;
    
    Bit=CRCF.CheckCRC(msg);
   
    if(!Bit) return false;

    return true;
}

public int[] ModBMaster_Func_Read(byte [] msg, int End, int Func){
    boolean Bit=false;
    int j, i, N;
    int [] reg;
    if(msg.length<6) return null;

    i= msg[0]&0x00FF;

    if(End>0 && i != End) return null;

    i= msg[1]&0x00FF;

    if(i!=Func) return null;

    Bit=CRCF.CheckCRC(msg);
    if(!Bit) return null;

    i= msg[2]&0x00FF;
    j=3;
    // The byte count at index 2 is halved into registers, read big-endian from index 3: 01 03 04
    // 00 0A 01 F4 plus the CRC gives {10, 500}.
    N=i/2;
    reg=new int[N];
     
    for(i=0;i<N;i++){
        reg[i]=msg[j] &0x00FF; 
        reg[i]<<=8;
        reg[i]|=msg[j+1] &0x00FF;
        j+=2;                
    }
    return reg;
}
}
