package SynoNor;

public class CRCFunc {
public boolean CheckCRC7(byte[] msg_crc){ //calcula o crc para o protocolo Soma7 onde o crc possui apenas 7 bits.
    byte [] CRCmsg= new byte[2];
    CRCmsg[0]=msg_crc[(msg_crc.length-2)];
    CRCmsg[1]=msg_crc[(msg_crc.length-1)];
    byte[] CRCcalc=CRC(msg_crc, 2);
    // Only 7 bits are compared, so the received CRC bytes must have their top bit clear to match.
    CRCcalc[0]&=0x7f;
    CRCcalc[1]&=0x7f;
    return (CRCmsg[0]==CRCcalc[0] && CRCmsg[1]==CRCcalc[1]);
}

public boolean CheckCRC(byte[] msg_crc){ //calcula crc na mensagem recebida supondo que as posições de msg_crc[msg_crc.length-2] 
    byte [] CRCmsg= new byte[2];        // e msg_crc[msg_crc.length-1] são o crc 
    CRCmsg[0]=msg_crc[(msg_crc.length-2)];
    CRCmsg[1]=msg_crc[(msg_crc.length-1)];
    byte[] CRCcalc=CRC(msg_crc, 2);
    return (CRCmsg[0]==CRCcalc[0] && CRCmsg[1]==CRCcalc[1]);    
}
public byte[] Calc_CRC(byte[] msg){
return CRC(msg,0);
}    

/**
 * len is not passed on; the last two bytes are always excluded.
 */
public byte[] Calc_CRC(byte[] msg, int len){
return CRC(msg,2);
}

/**
 * Modbus CRC-16: register starts at 0xFFFF and is shifted right with polynomial 0xA001 (CRCHI
 * 0xA0, CRCLO 0x01). The last len bytes are skipped so a frame's own CRC slots are left out.
 */
private byte[] CRC(byte[] msg,int len){ //calcula o CRC sem levar em consideração os ultimos len bytes
    byte[] crc= new byte[2]; 
    int bAux, CRCLO, CRCHI, i,j;
    CRCHI=0xFF;    CRCLO=0xFF;
    for(i=0;i< msg.length-len;i++){   	   
         CRCLO=(CRCLO ^ msg[i]) & 0xFF;
          for(j=0;j<8;j++){
             bAux=CRCLO&0x0001;
             // Shifts the 16-bit register right one bit: bit 0 of CRCHI moves into bit 7 of CRCLO.
             CRCLO=(CRCLO>>1) | ((CRCHI&0x0001)<<7);          
             CRCHI>>=1;
             if (bAux==1){
             CRCHI=(CRCHI^0xA0);
	     CRCLO=(CRCLO^0x01);
             } // end if
         }//end for j
    }//end for i
    // The low byte comes first, in Modbus frame order.
    crc[0]=(byte)(CRCLO&0xFF);
    crc[1]=(byte)(CRCHI&0xFF);
    return crc;
}//end CRC
}
