package loadconfig;

import SynoNor.FileFunc;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/* Serial Port Class */
public class Comunicacao {
    public SerialPort serialPort;
    public long TimeSerial;
    public boolean bSerialOpen=false; //aberta = true, fechada = false
    public Socket sc;
    public DataOutputStream tx=null;
    public DataInputStream rx=null;    
    public boolean bRead=false; //indicador de recepção serial
    public byte[] BufSerial; //buffer Recepção Serial
    public boolean bTela=true; //flag para atualizar é habilitar tela contexto serial. 
    public int MdbAddr=200;
    public int MdbRegAddrOffSet=64000;
    public boolean bitCelIO=true; //true para coleta celular false para trocar IO
    public LoadFileForm lf;
    
    public Comunicacao(LoadFileForm _lf){
    lf=_lf; 
    
    // The reader thread starts at once and polls only while bSerialOpen is true.
    ThreadSerial RXSerial = new ThreadSerial();
    RXSerial.start();        
    } 
    
    /*
    param portName: name of the Serial Port  
    
    ex: setSerialPort("COM01", 9600, 8, 1, 0);
    
    baudrate: The physical data communications rate, in bits per second. 
    Generally, all devices on a RS-485 network must operate at the 
    same baud rate.
     
    data_bits: (7/8) Number of bits in each character. 
    Used with start bit(s) and stop bit(s) to define a whole character. 
    Can be sent as 7 bits or as 8 bits for Modbus RTU. Modbus ASCII can be sent only as 7 bits.

    stop_bits (1/2) This is the quiet period between successive characters
    
    parity  Type of parity checking used. Parity checking calculates if the number of on bits 
    in the transmitted message is even or odd. By comparing this calculation with that done in 
    an individual character, it is possible to detect many errors that may occur in transmission.
    
    */
    public String setSerialPort(String portName, int baudrate, int databits, int stopbits, int parity){
    int t;
     serialPort = SerialPort.getCommPort(portName);
    
    if(serialPort ==null ) return "Serial port doesn\u00b4t exists";  
    if (serialPort.openPort()) {
       // tx and rx are shared with the socket path; whichever was opened last is used.
       tx= new DataOutputStream(serialPort.getOutputStream() );
       rx= new DataInputStream(serialPort.getInputStream());
       // Timeout in ms scales with the baud rate, e.g. 9600 gives 3.
       t= ((20000/baudrate)+1);
       serialPort.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, t, t);
       serialPort.setComPortParameters(baudrate, databits, stopbits, parity);
       // bSerialOpen is not set here, so the reader thread stays idle for the serial port until
       // that flag is set.
       serialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);       
    }
    else{
       System.out.println("Erro: 'Porta Serial Ocupada'");
       return "Serial port is busy";
    }  
        
    return "OK"; 
    }

    
    public void CloseSerialPort() {
        
    try {
        tx.close();
        rx.close();
        serialPort.closePort();               
        tx=null;
        rx=null;
        serialPort=null;
        System.out.println("fim serial");
    } catch (IOException ex) {
        ex.printStackTrace();
    }
    }
    
    public boolean setSocketStream(String url, int port) {
    try {
    sc = new Socket();
    sc.connect( new InetSocketAddress(url, port), 5000); //timeout de 5s
    rx= new DataInputStream(sc.getInputStream());
    tx= new DataOutputStream(sc.getOutputStream() );
    }
    catch(IOException e){
    System.out.println("Fail to open socket !!!");
    return false;
    }
    return true;
    }
    public boolean openSocket() {
        
    String str=lf.DeviceIPText.getText();
    boolean Bit;
    Integer p;
    
    if (str.compareTo("")==0){
    lf.showMsg("Host address is not valid");    
    return false;
    }
    
    try{
    p= Integer.parseInt(lf.DevicePortText.getText());
    }
    catch(NumberFormatException ex){
    lf.showMsg("Port number is not valid");
    return false;}
    
    if(p<1 || p>65535){
    lf.showMsg("Port number out of range");
    return false; 
    }
    
    Bit=setSocketStream(str, p);
    // bSerialOpen also marks an open socket, which lets the reader thread poll rx.
    bSerialOpen=Bit;
    
    if(!Bit){ 
        lf.showMsg("Socket not open");
    }

return Bit;
}

    public void closeSocket() {
    
    try {        
        // The streams are nulled before bSerialOpen is cleared. ReadSerial catches the
        // NullPointerException that a poll or a read can hit in between.
        sc.close();
        tx.close();
        rx.close();
        sc=null;
        tx=null;
        rx=null;
        bSerialOpen=false;
    } catch (IOException ex) {
        ex.printStackTrace();
    }

    }

    public void TXwrite(byte[] msg, int ini, int len) {
  
    try {
        tx.write(msg, ini, len);
    } catch (IOException ex) {
        ex.printStackTrace();
        System.out.println("Fail to tx !!!");
    }
    }

    public class ThreadSerial extends Thread {
     public byte []readbuf = new byte[10000];
     private int ptr=0; //buffer pointeiro de leitura, indica onde o novo byte deve ser escrito no buffer
     public ThreadSerial(){
   
     }
     
    public void run(){
    
    TimeSerial= System.currentTimeMillis();      
    System.out.println("RXSerial started");    
    while(true){          
        try {
            sleep(10);            
        } catch (InterruptedException ex) {
            System.out.println("Erro Sleep: " +System.currentTimeMillis()+" "+ex.getMessage());
        }
        
        if(bSerialOpen==true && ReadSerial()){ //bSerialOpen==true quando aberto
        TrataBufferSerial();
        }
      }    
    }

private synchronized boolean ReadSerial() {
    int available=0;  

    try {
        available=rx.available();
    } catch (IOException ex) {
        System.out.println("Erro rx 2:"+ex.getMessage());        
        return false;
    } catch (NullPointerException ex) {
        System.out.println("Erro rx 3:"+ex.getMessage());
        return false;
    } catch (ArrayIndexOutOfBoundsException ex) {
        System.out.println("Erro rx 4:"+ex.getMessage());        
        return false;
    } 
    
    if(available!=0){
     // When the incoming data would not fit, the partial frame is discarded and reception starts
     // again at 0.
     if(ptr+available>=readbuf.length){
         ptr=0; //erro de tamanho do buffer 
         System.out.println("Erro rx - buffer overflow");
         return false;
     }
     if(available>=readbuf.length){ 
         available=readbuf.length-1;
     }
     
     try {
         rx.read(readbuf, ptr, available);
         ptr+=available;
         // Every new byte restarts the silence timer that marks the end of a frame.
         TimeSerial= System.currentTimeMillis(); //atualiza o tempo sempre que byte novo é lido  
     } catch (IOException ex) {
         System.out.println("Erro rx 5");
         return false;
     } catch (NullPointerException ex) {
         System.out.println("Erro rx 6:"+ex.getMessage());
         return false;
     }
    }    
//is true if distance time to last byte read above the threshold
    if( (System.currentTimeMillis()-TimeSerial) >=20 && ptr!=0 ) return true; 
    
    else return false;
  
    }

    /**
     * Copies exactly ptr bytes into a new BufSerial and resets ptr for the next frame. While bTela
     * is false, a command is waiting and its caller prints the reply instead.
     */
    private synchronized void TrataBufferSerial() { //escreve buffer bruto em BufSerial

    bRead=true;
    BufSerial = new byte[ptr];
        
    for(int i=0; i<BufSerial.length;i++){
     BufSerial[i]=readbuf[i];
    }
    
    ptr=0;
    if(bTela==false) return;
    String msg = new String(BufSerial);
    lf.Tela.append(msg);
     
    }
}

private void WaitResponse(long timeout){
// Stops the raw echo and disables the command buttons until TelaUpdate restores both.
bTela=false;
lf.EnableCmdBottons(false);
long ref=System.currentTimeMillis();
// Polls every 20 ms and returns on the first complete frame or when timeout ms have passed.
while( (System.currentTimeMillis()-ref)<timeout){
    if(bRead) break;
    try {
        Thread.sleep(20);
    } catch (InterruptedException ex) {
        System.out.println("Erro Sleep!");
    }    
} 
}

private void TelaUpdate(String str ){
lf.Tela.append(str);
// The caret is moved to the end, then the view is scrolled back to the top once Swing has laid out
// the appended text.
lf.Tela.setCaretPosition(lf.Tela.getText().length());    
    SwingUtilities.invokeLater(() -> {
     JViewport viewport = (JViewport)lf.Tela.getParent();
     viewport.setViewPosition(new Point(0, 0));
     
     });
lf.EnableCmdBottons(true);    
bTela=true;
}

private void Send(String cmd, long timeout){
    
// Cleared before sending so an earlier reply is not taken as this one's. If the socket fails to
// open, bRead stays false and callers report a timeout.
bRead=false;
    
if(!openSocket()) return;
    
byte[] cmdBytes=cmd.getBytes();
TXwrite(cmdBytes, 0, cmdBytes.length);
 
WaitResponse(timeout);
    

// Each command uses its own connection, closed after the reply or the timeout.
closeSocket();
    
}

/*
 * cmd text command sent to the device
 * 
 * timeout in ms
 */
public void SendCmd(String cmd, long tout){
// Runs off the Swing thread so waiting up to tout ms does not freeze the window; the result is
// shown back on the Swing thread.
new Thread(
()->{    
Send(cmd, tout);

String str;    
if(bRead ){
 str=new String(LoadFileForm.comm.BufSerial);   
}
else{
 str="\nresponse timeout\n";    
}

SwingUtilities.invokeLater(
        ()->{
        TelaUpdate(str);}   
            );
}
).start();

    }

    /**
     * fun indexes LoadFileForm.CE: 0 config, 1 ipsec, 2 industrial. Any other value sends an empty
     * command.
     */
    public void getConfig(int fun){
        
int CONFIG=0;  
int IPSEC=1;
int MODBUS=2;        
        
new Thread(

()->{    
    
String cmd="";
    
if(fun==CONFIG){

cmd="extcmd=get config\n";
    
}
if(fun==IPSEC){

cmd="extcmd=get ipsec\n";
}
if(fun==MODBUS){
    
cmd="extcmd=get industrial\n";
}


Send(cmd, 10000);

String str;

if(bRead ){    
    // The reply is parsed into the matching entry, and only its header is shown.
    LoadFileForm.CE[fun].ProcessActualConfig((new String(BufSerial)));
    str=LoadFileForm.CE[fun].GetHeader();

}
else{    
 str="\nresponse timeout\n";
 
}

SwingUtilities.invokeLater(
        ()->{
        TelaUpdate(str);}   
            );
}
).start();    
        
    }
    
//new config file to be set in the device
public void setConfig(int fun){


int CONFIG=0;  
int IPSEC=1;
int MODBUS=2;        
        
    
new Thread(

()->{    
    
String cmd="";// new config file

if(fun==CONFIG){
cmd="extcmd=set config\n";    
}
if(fun==IPSEC){
cmd="extcmd=set ipsec\n";
}
if(fun==MODBUS){
cmd="extcmd=set industrial\n";
}  

// The generated configuration follows the command line in the same message.
cmd += LoadFileForm.CE[fun].MakeConfig();

Send(cmd, 15000);

String str;    
if(bRead ){
 str=new String(LoadFileForm.comm.BufSerial);   
}
else{
 str="\nresponse timeout\n";   
}

SwingUtilities.invokeLater(
        ()->{
        TelaUpdate(str);}   
            );
}
).start();    

return;    
    
}

    public void read_operators(){
    
    String cmd="{'cmd':'get','type':'operators'}\n";
    // Single quotes are swapped for double quotes to form JSON.
    cmd=cmd.replace("'", "\""); 
    System.out.println(cmd);
    // The length counts characters, which matches the byte count only for single-byte text like
    // this command.
    TXwrite(cmd.getBytes(), 0, cmd.length());  
    }
    
    public void write_operators(){
FileFunc FF = new FileFunc();
String cmd="{'cmd':'load','type':'operators','content_len':size}\n";

byte data[]=FF.FileRead("operatorlist.txt"); 
if(data==null){
lf.showMsg("Error opening the operatorlist.txt file");    
return;    
}

cmd=cmd.replace("'", "\"");
// content_len is the file size in bytes; the raw file bytes follow the header line.
cmd=cmd.replace("size", Integer.toString(data.length));
System.out.println(cmd);

byte []buf,cab;
cab=cmd.getBytes(); 

int len;
len= cab.length+data.length;
buf=new byte[len];
for(int i=0; i<len;i++){
   if(i<cab.length) buf[i]= cab[i]; 
   else buf[i]= data[i-cab.length];
}
    
TXwrite(buf, 0, buf.length);    
    
  }

/*
 * Send the content of file mqtt_metrics.txt with the metrics command
 */
    public void mqtt_metrics(){

    FileFunc FF = new FileFunc();
    byte buf[]; 
    byte cab[]; 
    byte data[]; 
    cab = "extcmd=metrics ".getBytes();
    data=FF.FileRead("mqtt_metrics.txt");
    if(data==null){
        lf.showMsg("Error opening the mqtt_metrics.txt file");    
        return;    
    }
    
    int len;
    // The prefix is followed directly by the file content; no newline is added.
    len= cab.length+data.length;
    buf = new byte[len];
    for(int i=0; i<len;i++){
        if(i<cab.length) buf[i]= cab[i]; 
        else buf[i]= data[i-cab.length];
    }
    
    TXwrite(buf, 0, buf.length);    
    
    
    }



    
    }
