/*
 * Builds the main Swing window of a tool that sends text commands through a shared static
 * Comunicacao object. Most commands start with "extcmd=", and all sends except the certificate
 * save first clear the read-only Tela area. main builds the form, shows it on the event thread,
 * then creates comm with the form, so every handler reaches the link through that static field.
 * The serial toggle opens or closes the port from the combo settings and switches the command
 * buttons with EnableCmdBottons. Three modal dialogs host ConfigEditor instances kept in the
 * static CE array; a certificates dialog and a command dialog build longer command strings.
 * Helpers pick files, number new config blocks, check IPv4 text and map combo text to jSerialComm
 * constants, and an inner PlainDocument filters typed characters.
 */
package loadconfig;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The frame owns every widget as a field and wires each button to one private handler. Handlers
 * run on the Swing event thread and reach the device only through the static comm field assigned
 * in main.
 */
public class LoadFileForm extends javax.swing.JFrame {

    /**
     * Creates new form LoadFileForm
     */
    public LoadFileForm() {
        
        //Inicializacao dos componentes do formulario
        initComponents();

        // initComponents must run first because it creates CfgPanel_X0 to CfgPanel_X2, and each
        // ConfigEditor is built around one of them: index 0 for the connectivity dialog, 1 for
        // IPsec and 2 for industrial. Because CE is static, a second LoadFileForm would overwrite
        // these entries.
        CE[0] = new ConfigEditor(CfgPanel_X0);
        CE[1] = new ConfigEditor(CfgPanel_X1);
        CE[2] = new ConfigEditor(CfgPanel_X2);
        
        // Each editor gets a callback that takes a name string. It shows that dialog's Add button
        // only when the name equals a fixed value, here "portforward". The Add handler for this
        // dialog checks the same name again before appending, so both strings must change
        // together.
        CE[0].setOnBlockSelected(name -> 
            btAddCfg_X0.setVisible("portforward".equals(name))
        );
        
        // For the IPsec dialog the Add button is shown only when the name equals "nenhuma".
        CE[1].setOnBlockSelected(name -> 
            btAddCfg_X1.setVisible("nenhuma".equals(name))
        );
        
        // For the industrial dialog the match is "socket-flow", the same string
        // btAddCfg_X2ButtonActionPerformed requires before it appends a socket block.
        CE[2].setOnBlockSelected(name -> 
            btAddCfg_X2.setVisible("socket-flow".equals(name))
        );
        
        // Disables the serial tab
        jTabbedPane2.setEnabledAt(1, false);
    
        // Properties are read first from loadconfig.properties in the process working directory.
        // Only a FileNotFoundException switches to the packaged copy. Any other IOException is
        // printed, and the constructor goes on with whatever was loaded.
        Properties prope = new Properties(); 				
        // try-with-resources closes the file stream whether or not load succeeds.
        try (FileInputStream in = new FileInputStream("loadconfig.properties")) {
            prope.load(in);
        } catch (FileNotFoundException ex) {
            try {
                System.out.println("Abrindo arquivo JAR");
                // A resource name without a leading slash resolves inside this class's package,
                // loadconfig, so the packaged file must sit beside LoadFileForm.class.
                prope.load( this.getClass().getResourceAsStream("loadconfig.properties"));
            } catch (IOException j) {
                System.out.println("Erro No JAR");
                j.printStackTrace();
            }
        } catch (IOException ex) {
            System.out.println("Erro Fora do JAR");
            ex.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // All widgets are created before any is configured. Fields used by later setup calls, such
        // as comPortCombo in listPortChoices, therefore already exist when those calls run.
        msgWindow = new javax.swing.JOptionPane();
        MQTT = new javax.swing.JFrame();
        X0 = new javax.swing.JDialog();
        CfgPanel_X0 = new javax.swing.JPanel();
        ButtonsPanel_X0 = new javax.swing.JPanel();
        btWriteCfg_X0 = new javax.swing.JButton();
        btReadCfg_X0 = new javax.swing.JButton();
        btAddCfg_X0 = new javax.swing.JButton();
        X1 = new javax.swing.JDialog();
        CfgPanel_X1 = new javax.swing.JPanel();
        ButtonsPanel_X1 = new javax.swing.JPanel();
        btWriteCfg_X1 = new javax.swing.JButton();
        btReadCfg_X1 = new javax.swing.JButton();
        btAddCfg_X1 = new javax.swing.JButton();
        X2 = new javax.swing.JDialog();
        CfgPanel_X2 = new javax.swing.JPanel();
        ButtonsPanel_X2 = new javax.swing.JPanel();
        btWriteCfg_X2 = new javax.swing.JButton();
        btReadCfg_X2 = new javax.swing.JButton();
        btAddCfg_X2 = new javax.swing.JButton();
        Certif = new javax.swing.JDialog();
        CA_path = new javax.swing.JTextField();
        btCA = new javax.swing.JButton();
        Dev_path = new javax.swing.JTextField();
        btDev = new javax.swing.JButton();
        DevKey_path = new javax.swing.JTextField();
        btDevKey = new javax.swing.JButton();
        btCertif_save = new javax.swing.JButton();
        btCertif_erase = new javax.swing.JButton();
        btCertif_read = new javax.swing.JButton();
        SendCmd = new javax.swing.JDialog();
        jScrollPane2 = new javax.swing.JScrollPane();
        CmdTxt = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        btClearCmd = new javax.swing.JButton();
        LF = new javax.swing.JRadioButton();
        CR = new javax.swing.JRadioButton();
        btSendCmd = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        Tela = new javax.swing.JTextArea();
        jTabbedPane2 = new javax.swing.JTabbedPane();
        socket_tab = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        DeviceIPText = new javax.swing.JTextField();
        DevicePortText = new javax.swing.JTextField();
        // The port field gets its filtering document right after creation, so the later
        // setText("5555") also goes through JTextFieldFilter.insertString. That filter allows
        // digits only and at most five characters, so "5555" is accepted while a sixth digit or
        // any letter is refused.
        DevicePortText.setDocument(new JTextFieldFilter(JTextFieldFilter.NUMERIC,5));
        serial_tab = new javax.swing.JPanel();
        comPortCombo = new javax.swing.JComboBox<>();
        baudRateCombo = new javax.swing.JComboBox<>();
        dataBitsCombo = new javax.swing.JComboBox<>();
        paridadeCombo = new javax.swing.JComboBox<>();
        stopBitsCombo = new javax.swing.JComboBox<>();
        serialButton = new javax.swing.JToggleButton();
        jLabel17 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel25 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        GetInfo = new javax.swing.JButton();
        btCelularStatus = new javax.swing.JButton();
        btStatus = new javax.swing.JButton();
        btConfig = new javax.swing.JButton();
        btIPsecStatus = new javax.swing.JButton();
        btIPsecConfig = new javax.swing.JButton();
        btIPsecCertif = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        btIndustrialStatus = new javax.swing.JButton();
        btIndustrialConfig = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        btDefault = new javax.swing.JButton();
        btCelReset = new javax.swing.JButton();
        btReboot = new javax.swing.JButton();
        btPing = new javax.swing.JButton();
        PingAddressText = new javax.swing.JTextField();
        btCmdWindow = new javax.swing.JButton();
        ABS_logo = new javax.swing.JLabel();

        // The MQTT frame is a separate top-level window with a fixed 500 by 280 size. Its hide
        // listener hands focus back to this frame through MQTTComponentHidden.
        MQTT.setTitle("MQTT Configs");
        MQTT.setName("MQTTConfigs"); // NOI18N
        MQTT.setResizable(false);
        MQTT.setSize(new java.awt.Dimension(500, 280));
        MQTT.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                MQTTComponentHidden(evt);
            }
        });
        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints. A width or height of -1 means the component's preferred size.
        MQTT.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        X0.setTitle("Connectivity configs");
        // The three config dialogs are modal, so the setVisible(true) calls in the config handlers
        // block until the dialog closes. Each dialog puts its editor panel in the BorderLayout
        // center and a 90 pixel wide button column on the east side.
        X0.setModal(true);
        CfgPanel_X0.setLayout(new java.awt.BorderLayout());
        X0.getContentPane().add(CfgPanel_X0, java.awt.BorderLayout.CENTER);

        ButtonsPanel_X0.setPreferredSize(new java.awt.Dimension(90, 600));
        ButtonsPanel_X0.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btWriteCfg_X0.setText("Write");
        btWriteCfg_X0.setToolTipText("Sends the command line written in the left window");
        btWriteCfg_X0.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btWriteCfg_X0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btWriteCfg_X0ButtonActionPerformed(evt);
            }
        });
        // Buttons stack top to bottom as Read at y 130, Add at 175 and Write at 220. The same
        // positions repeat in the X1 and X2 dialogs.
        ButtonsPanel_X0.add(btWriteCfg_X0, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 220, 60, -1));

        btReadCfg_X0.setText("Read");
        btReadCfg_X0.setToolTipText("Sends the command line written in the left window");
        btReadCfg_X0.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btReadCfg_X0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btReadCfg_X0ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X0.add(btReadCfg_X0, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 130, 60, -1));

        // Add starts visible like any new JButton; after construction the callbacks registered in
        // the constructor set its visibility from the selected name.
        btAddCfg_X0.setText("Add");
        btAddCfg_X0.setToolTipText("Sends the command line written in the left window");
        btAddCfg_X0.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btAddCfg_X0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddCfg_X0ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X0.add(btAddCfg_X0, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 175, 60, -1));

        X0.getContentPane().add(ButtonsPanel_X0, java.awt.BorderLayout.EAST);

        X1.setTitle("IPsec configs");
        X1.setModal(true);
        CfgPanel_X1.setLayout(new java.awt.BorderLayout());
        X1.getContentPane().add(CfgPanel_X1, java.awt.BorderLayout.CENTER);

        ButtonsPanel_X1.setPreferredSize(new java.awt.Dimension(90, 600));
        ButtonsPanel_X1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btWriteCfg_X1.setText("Write");
        btWriteCfg_X1.setToolTipText("Sends the command line written in the left window");
        btWriteCfg_X1.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btWriteCfg_X1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btWriteCfg_X1ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X1.add(btWriteCfg_X1, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 220, 60, -1));

        btReadCfg_X1.setText("Read");
        btReadCfg_X1.setToolTipText("Sends the command line written in the left window");
        btReadCfg_X1.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btReadCfg_X1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btReadCfg_X1ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X1.add(btReadCfg_X1, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 130, 60, -1));

        btAddCfg_X1.setText("Add");
        btAddCfg_X1.setToolTipText("Sends the command line written in the left window");
        btAddCfg_X1.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btAddCfg_X1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddCfg_X1ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X1.add(btAddCfg_X1, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 175, 60, -1));

        X1.getContentPane().add(ButtonsPanel_X1, java.awt.BorderLayout.EAST);

        X2.setTitle("Industrial configs");
        X2.setModal(true);
        CfgPanel_X2.setLayout(new java.awt.BorderLayout());
        X2.getContentPane().add(CfgPanel_X2, java.awt.BorderLayout.CENTER);

        ButtonsPanel_X2.setPreferredSize(new java.awt.Dimension(90, 600));
        ButtonsPanel_X2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btWriteCfg_X2.setText("Write");
        btWriteCfg_X2.setToolTipText("Sends the command line written in the left window");
        btWriteCfg_X2.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btWriteCfg_X2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btWriteCfg_X2ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X2.add(btWriteCfg_X2, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 220, 60, -1));

        btReadCfg_X2.setText("Read");
        btReadCfg_X2.setToolTipText("Sends the command line written in the left window");
        btReadCfg_X2.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btReadCfg_X2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btReadCfg_X2ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X2.add(btReadCfg_X2, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 130, 60, -1));

        btAddCfg_X2.setText("Add");
        btAddCfg_X2.setToolTipText("Sends the command line written in the left window");
        btAddCfg_X2.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btAddCfg_X2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddCfg_X2ButtonActionPerformed(evt);
            }
        });
        ButtonsPanel_X2.add(btAddCfg_X2, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 175, 60, -1));

        X2.getContentPane().add(ButtonsPanel_X2, java.awt.BorderLayout.EAST);

        Certif.setTitle("Certificates manager");
        Certif.setModal(true);
        Certif.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The three path fields are disabled, so the user cannot type a path. Only the btCA, btDev
        // and btDevKey handlers fill them, and each also sets the matching File field.
        CA_path.setEnabled(false);
        Certif.getContentPane().add(CA_path, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, 260, -1));

        btCA.setText("ca cert");
        btCA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCAActionPerformed(evt);
            }
        });
        Certif.getContentPane().add(btCA, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 40, 85, 20));

        Dev_path.setEnabled(false);
        Certif.getContentPane().add(Dev_path, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 90, 260, -1));

        btDev.setText("device cert");
        btDev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btDevActionPerformed(evt);
            }
        });
        Certif.getContentPane().add(btDev, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 90, 85, 20));

        DevKey_path.setEnabled(false);
        Certif.getContentPane().add(DevKey_path, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, 260, -1));

        btDevKey.setText("device key");
        btDevKey.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btDevKeyActionPerformed(evt);
            }
        });
        Certif.getContentPane().add(btDevKey, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 140, 85, 20));

        btCertif_save.setText("Save");
        btCertif_save.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCertif_saveActionPerformed(evt);
            }
        });
        Certif.getContentPane().add(btCertif_save, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 210, 70, 20));

        btCertif_erase.setText("Erase");
        btCertif_erase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCertif_eraseActionPerformed(evt);
            }
        });
        Certif.getContentPane().add(btCertif_erase, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 210, 70, 20));

        btCertif_read.setText("Read");
        btCertif_read.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCertif_readActionPerformed(evt);
            }
        });
        Certif.getContentPane().add(btCertif_read, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 210, 70, 20));

        SendCmd.setTitle("Send commands");
        SendCmd.setModal(true);

        CmdTxt.setColumns(20);
        CmdTxt.setRows(5);
        CmdTxt.setAlignmentX(1.0F);
        CmdTxt.setAlignmentY(1.0F);
        CmdTxt.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        CmdTxt.setPreferredSize(new java.awt.Dimension(200, 200));
        jScrollPane2.setViewportView(CmdTxt);

        SendCmd.getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel1.setMinimumSize(new java.awt.Dimension(70, 200));
        jPanel1.setPreferredSize(new java.awt.Dimension(80, 200));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btClearCmd.setText("clear");
        btClearCmd.setToolTipText("Sends the command line written in the left window");
        btClearCmd.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btClearCmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btClearCmdButtonActionPerformed(evt);
            }
        });
        jPanel1.add(btClearCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 54, -1));

        // LF and CR are independent radio buttons with no ButtonGroup, so both can be selected at
        // once, and btSendCmdButtonActionPerformed reads each one separately.
        LF.setText("+LF");
        LF.setToolTipText("Adds 0x0A to the end of command line");
        LF.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        LF.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel1.add(LF, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, 20));

        CR.setText("+CR");
        CR.setToolTipText("Adds 0x0D to the end of command line");
        CR.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CR.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel1.add(CR, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, 20));

        btSendCmd.setText("send");
        btSendCmd.setToolTipText("Sends the command line written in the left window");
        btSendCmd.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btSendCmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSendCmdButtonActionPerformed(evt);
            }
        });
        jPanel1.add(btSendCmd, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 54, -1));

        SendCmd.getContentPane().add(jPanel1, java.awt.BorderLayout.EAST);

        // Closing the main window exits the JVM, which also ends the endless sleep loop in main.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Config Tool v5.01");
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel3.setLayout(new java.awt.BorderLayout());

        // Tela cannot be edited by the user. Handlers clear it with setText before sending, so the
        // area starts empty for each command.
        Tela.setEditable(false);
        Tela.setColumns(40);
        Tela.setRows(20);
        Tela.setTabSize(4);
        jScrollPane1.setViewportView(Tela);

        jPanel3.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 540, 400));

        socket_tab.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        socket_tab.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel22.setText("IP");
        socket_tab.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 20, 20));

        jLabel23.setText("Port");
        socket_tab.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 10, 70, 20));

        // These are the default address and port shown at startup. Both fields are public, so code
        // outside this class can read the values the user types.
        DeviceIPText.setText("192.168.2.1");
        DeviceIPText.setToolTipText("");
        socket_tab.add(DeviceIPText, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 150, -1));

        DevicePortText.setText("5555");
        socket_tab.add(DevicePortText, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 30, 70, -1));

        // Tabs are indexed in insertion order, TCP/IP at 0 and Serial at 1, which is the index the
        // constructor passes to setEnabledAt.
        jTabbedPane2.addTab("TCP/IP", socket_tab);

        serial_tab.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        serial_tab.setMaximumSize(new java.awt.Dimension(200, 200));
        serial_tab.setMinimumSize(new java.awt.Dimension(200, 200));
        serial_tab.setPreferredSize(new java.awt.Dimension(170, 150));
        serial_tab.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The port list is filled once here from SerialPort.getCommPorts. A port that appears
        // later is not listed unless listPortChoices runs again, and with no ports the combo stays
        // empty.
        listPortChoices();
        serial_tab.add(comPortCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 70, -1));

        baudRateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1200", "2400", "4800", "9600", "14400", "19200", "28800", "38400", "57600", "115200" }));
        // Index 3 of this list is "9600", so 9600 baud is preselected. serialButtonActionPerformed
        // parses the selected text with Integer.parseInt.
        baudRateCombo.setSelectedIndex(3);
        serial_tab.add(baudRateCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 30, 70, -1));

        // The data bits, parity and stop bits combos offer only values that setDatabits, setParity
        // and setStopbits recognise, so their 0 fallbacks are never reached from these combos.
        dataBitsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "8", "7" }));
        dataBitsCombo.setToolTipText("data bits");
        serial_tab.add(dataBitsCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 30, 35, -1));

        paridadeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "none", "even", "odd" }));
        paridadeCombo.setToolTipText("parity");
        serial_tab.add(paridadeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 30, 55, -1));

        stopBitsCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2" }));
        stopBitsCombo.setToolTipText("stop bits");
        serial_tab.add(stopBitsCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 30, 35, -1));

        // serialButton is a toggle, and its selected state alone decides whether the handler opens
        // or closes the port.
        serialButton.setText("Open");
        serialButton.setToolTipText("Open / close a serial connection");
        serialButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialButtonActionPerformed(evt);
            }
        });
        serial_tab.add(serialButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 30, 80, -1));

        jLabel17.setText("Baud rate");
        serial_tab.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 10, -1, 20));

        jLabel19.setText("Data format");
        serial_tab.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 10, -1, 20));

        jLabel21.setText("Serial port");
        serial_tab.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 70, 20));

        jTabbedPane2.addTab("Serial", serial_tab);

        getContentPane().add(jTabbedPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 540, 100));

        jTabbedPane1.setOpaque(true);
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(175, 200));

        jPanel25.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel25.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabel1.setText("Overview");
        jPanel25.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabel3.setText("VPN IPsec");
        jPanel25.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, -1, 20));

        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabel2.setText("Connectivity");
        jPanel25.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, 20));

        GetInfo.setText("info");
        GetInfo.setActionCommand("GetInfo");
        GetInfo.setMargin(new java.awt.Insets(2, 5, 2, 5));
        GetInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                GetInfoButtonActionPerformed(evt);
            }
        });
        // Every button on this tab shares the action command "GetInfo", but each has its own
        // listener and no handler reads the command string, so it routes nothing here.
        jPanel25.add(GetInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 30, 100, 20));

        btCelularStatus.setText("celular status");
        btCelularStatus.setActionCommand("GetInfo");
        btCelularStatus.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btCelularStatus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCelularStatusButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btCelularStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 50, 100, 20));

        btStatus.setText("status");
        btStatus.setActionCommand("GetInfo");
        btStatus.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btStatus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btStatusButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 100, 100, 20));

        btConfig.setText("config");
        btConfig.setActionCommand("GetInfo");
        btConfig.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btConfigButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btConfig, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 120, 100, 20));

        btIPsecStatus.setText("status");
        btIPsecStatus.setActionCommand("GetInfo");
        btIPsecStatus.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btIPsecStatus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIPsecStatusButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btIPsecStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 170, 100, 20));

        btIPsecConfig.setText("config");
        btIPsecConfig.setActionCommand("GetInfo");
        btIPsecConfig.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btIPsecConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIPsecConfigButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btIPsecConfig, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 190, 100, 20));

        btIPsecCertif.setText("Certificates");
        btIPsecCertif.setActionCommand("GetInfo");
        btIPsecCertif.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btIPsecCertif.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIPsecCertifButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btIPsecCertif, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 210, 100, 20));

        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        jLabel4.setText("Industrial");
        jPanel25.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 240, -1, 20));

        btIndustrialStatus.setText("status");
        btIndustrialStatus.setActionCommand("GetInfo");
        btIndustrialStatus.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btIndustrialStatus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIndustrialStatusButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btIndustrialStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 260, 100, 20));

        btIndustrialConfig.setText("config");
        btIndustrialConfig.setActionCommand("GetInfo");
        btIndustrialConfig.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btIndustrialConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btIndustrialConfigButtonActionPerformed(evt);
            }
        });
        jPanel25.add(btIndustrialConfig, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 280, 100, 20));

        jTabbedPane1.addTab("Config", jPanel25);

        jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel8.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btDefault.setText("default configs");
        btDefault.setActionCommand("GetInfo");
        btDefault.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btDefaultButtonActionPerformed(evt);
            }
        });
        jPanel8.add(btDefault, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 170, 110, -1));

        btCelReset.setText("celular reset");
        btCelReset.setActionCommand("GetInfo");
        btCelReset.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btCelReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCelResetButtonActionPerformed(evt);
            }
        });
        jPanel8.add(btCelReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 230, 110, -1));

        btReboot.setText("reboot");
        btReboot.setActionCommand("GetInfo");
        btReboot.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btReboot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btRebootButtonActionPerformed(evt);
            }
        });
        jPanel8.add(btReboot, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 200, 110, 20));

        btPing.setText("ping");
        btPing.setActionCommand("GetInfo");
        btPing.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btPing.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btPingButtonActionPerformed(evt);
            }
        });
        jPanel8.add(btPing, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 60, 60, -1));

        PingAddressText.setText("8.8.8.8");
        PingAddressText.setToolTipText("");
        jPanel8.add(PingAddressText, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 170, -1));

        btCmdWindow.setText("Command window");
        btCmdWindow.setActionCommand("GetInfo");
        btCmdWindow.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btCmdWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCmdWindowButtonActionPerformed(evt);
            }
        });
        jPanel8.add(btCmdWindow, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 320, 110, -1));

        jTabbedPane1.addTab("Utility", jPanel8);

        getContentPane().add(jTabbedPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(555, 123, 200, 400));

        jTabbedPane1.getAccessibleContext().setAccessibleName("");

        // The absolute resource path means the image must be on the classpath at
        // loadconfig/logo.png.
        ABS_logo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/loadconfig/logo.png"))); // NOI18N
        ABS_logo.setToolTipText("www.vendor.example");
        getContentPane().add(ABS_logo, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 0, 200, -1));

        getAccessibleContext().setAccessibleName("Configurador_cel v4.01");

        // setSize runs before setLocationRelativeTo(null), so the frame is centred on screen at
        // its final 774 by 568 size.
        setSize(new java.awt.Dimension(774, 568));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Opens or closes the serial link according to the toggle's new state. On open, the combo
     * texts are turned into numbers and jSerialComm constants and passed to comm.setSerialPort,
     * which answers with a string; only the exact text "OK" counts as success.
     */
    private void serialButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serialButtonActionPerformed
        if (serialButton.isSelected()) { //serial permite enviar e receber
            // With the default selections this passes the chosen port name, 9600, 8 from
            // setDatabits("8"), SerialPort.ONE_STOP_BIT from setStopbits("1") and
            // SerialPort.NO_PARITY from setParity("none").
            String response = comm.setSerialPort((String) comPortCombo.getSelectedItem(), Integer.parseInt((String) baudRateCombo.getSelectedItem()),
                    setDatabits((String) dataBitsCombo.getSelectedItem()), setStopbits((String) stopBitsCombo.getSelectedItem()), setParity((String) paridadeCombo.getSelectedItem()));

            // On success the setting combos are locked so they keep matching the open port,
            // bSerialOpen is set, and the command buttons are enabled.
            if (response.compareTo("OK") == 0) {
                comm.bSerialOpen = true;
                serialButton.setText("Close");
                comPortCombo.setEnabled(false);
                baudRateCombo.setEnabled(false);
                dataBitsCombo.setEnabled(false);
                stopBitsCombo.setEnabled(false);
                paridadeCombo.setEnabled(false);
               
                EnableCmdBottons(true);
            } else {
                // Any other reply is shown to the user as the error text. The toggle is then
                // unselected so its state reads as closed again.
                JOptionPane.showMessageDialog(this, response, "Message", JOptionPane.PLAIN_MESSAGE);
                serialButton.setSelected(false);
            }
        } else {
            // Closing clears comm.bSerialOpen before CloseSerialPort and unlocks the combos so new
            // settings can be chosen.
            comm.bSerialOpen = false;
            serialButton.setText("Open");
            comPortCombo.setEnabled(true);
            baudRateCombo.setEnabled(true);
            dataBitsCombo.setEnabled(true);
            stopBitsCombo.setEnabled(true);
            paridadeCombo.setEnabled(true);
            comm.CloseSerialPort();
            // EnableCmdBottons(false) also disables serialButton, so it is re-enabled on the next
            // line. Swapping these two lines would leave the toggle greyed out and the port could
            // not be reopened.
            EnableCmdBottons(false);
            serialButton.setEnabled(true);
        }
    }

    /**
     * Runs when the MQTT frame is hidden: it re-enables this frame and raises it above other
     * windows.
     */
    private void MQTTComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_MQTTComponentHidden
        setEnabled(true);
        toFront();
    }

    /**
     * Write and Read in each config dialog pass the same index the constructor used for that
     * dialog's slot in CE: 0 connectivity, 1 IPsec, 2 industrial.
     */
    private void btWriteCfg_X0ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btWriteCfg_X0ButtonActionPerformed
        Tela.setText("");
        comm.setConfig(0);
    }//GEN-LAST:event_btWriteCfg_X0ButtonActionPerformed

    private void btReadCfg_X0ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btReadCfg_X0ButtonActionPerformed
        Tela.setText("");
        comm.getConfig(0);
    }//GEN-LAST:event_btReadCfg_X0ButtonActionPerformed

    private void btWriteCfg_X1ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btWriteCfg_X1ButtonActionPerformed
        Tela.setText("");
        comm.setConfig(1);
    }//GEN-LAST:event_btWriteCfg_X1ButtonActionPerformed

    private void btReadCfg_X1ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btReadCfg_X1ButtonActionPerformed
        Tela.setText("");
        comm.getConfig(1);
    }//GEN-LAST:event_btReadCfg_X1ButtonActionPerformed

    private void btPingButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btPingButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd="+"ping "+PingAddressText.getText(),10000);
    }//GEN-LAST:event_btPingButtonActionPerformed

    /**
     * Reboot, modem reset, defaults, the status queries and info each send one fixed extcmd string
     * with 5000 as the second argument.
     */
    private void btRebootButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btRebootButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=reboot", 5000);
    }//GEN-LAST:event_btRebootButtonActionPerformed

    private void btCelResetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCelResetButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=modem_reset", 5000);       
    }//GEN-LAST:event_btCelResetButtonActionPerformed

    private void btDefaultButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btDefaultButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=defaults_configs", 5000);
    }//GEN-LAST:event_btDefaultButtonActionPerformed

    private void btCelularStatusButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCelularStatusButtonActionPerformed
        Tela.setText("");        
        comm.SendCmd("extcmd=status modem", 5000);
    }//GEN-LAST:event_btCelularStatusButtonActionPerformed

    private void GetInfoButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_GetInfoButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=getinfo", 5000);
    }//GEN-LAST:event_GetInfoButtonActionPerformed

    /**
     * Resizes the IPsec dialog, centres it on this frame and shows it. The dialog is modal, so
     * this call returns only after it closes; the X0 and X2 handlers follow the same pattern.
     */
    private void btIPsecConfigButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIPsecConfigButtonActionPerformed
        X1.setSize(600, 500);
        X1.setLocationRelativeTo(this);
        X1.setVisible(true);        
    }//GEN-LAST:event_btIPsecConfigButtonActionPerformed

    private void btIPsecStatusButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIPsecStatusButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=status ipsec", 5000);
    }//GEN-LAST:event_btIPsecStatusButtonActionPerformed

    private void btConfigButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btConfigButtonActionPerformed
        X0.setSize(600, 500);
        X0.setLocationRelativeTo(this);
        X0.setVisible(true);
    }//GEN-LAST:event_btConfigButtonActionPerformed

    private void btStatusButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btStatusButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=status", 5000);
    }//GEN-LAST:event_btStatusButtonActionPerformed

    /**
     * A cancelled chooser returns null, which leaves both the previous File and the displayed path
     * unchanged; the device cert and key handlers behave the same way.
     */
    private void btCAActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCAActionPerformed
        File file = EscolherArquivo();
        
        if(file != null){
         FileCA = file;
         CA_path.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_btCAActionPerformed

    private void btDevActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btDevActionPerformed
        File file = EscolherArquivo();
        
        if(file != null){
         FileDevice = file;
         Dev_path.setText(file.getAbsolutePath());  
        }
    }//GEN-LAST:event_btDevActionPerformed

    private void btDevKeyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btDevKeyActionPerformed
        File file = EscolherArquivo();
        
        if(file != null){
         FileDeviceKey = file;
         DevKey_path.setText(file.getAbsolutePath()); 
        }        
    }//GEN-LAST:event_btDevKeyActionPerformed

    /**
     * Reads the three selected files as UTF-8 text and sends them in one command. All three must
     * have been chosen; if one is missing, or any read fails, a message is shown and nothing is
     * sent.
     */
    private void btCertif_saveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCertif_saveActionPerformed
        String CA = "", Device = "", DeviceKey = "";
            
        if(FileCA != null && FileDevice != null && FileDeviceKey != null){
            try {
                // Files.readString loads the whole file and throws an IOException subclass on
                // bytes that are not valid UTF-8, which lands in the catch below.
                CA = Files.readString(FileCA.toPath(), StandardCharsets.UTF_8);
                Device = Files.readString(FileDevice.toPath(), StandardCharsets.UTF_8);
                DeviceKey = Files.readString(FileDeviceKey.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                showMsg("erro ao ler um dos arquivos");
                return;
            }
        }else{
            showMsg("um dos arquivos não foi selecionado");
            return;           
        }
        
        // Each file's text sits between an opening tag and an end tag, each on its own line. For a
        // CA file holding "ABC" the first part is "[ca.crt]\nABC\n[end-ca.crt]\n", and the key
        // section has no trailing newline.
        String cmd = "extcmd=set ipsec-certs\n"
                + "[ca.crt]\n" + CA + "\n[end-ca.crt]\n"
                + "[device.crt]\n" + Device +"\n[end-device.crt]\n" 
                + "[device.key]\n" + DeviceKey +"\n[end-device.key]";  
        comm.SendCmd(cmd, 10000);
    }//GEN-LAST:event_btCertif_saveActionPerformed

    private void btIPsecCertifButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIPsecCertifButtonActionPerformed
        Certif.setSize(450, 300);
        Certif.setLocationRelativeTo(this);
        Certif.setVisible(true);
    }//GEN-LAST:event_btIPsecCertifButtonActionPerformed

    private void btCertif_eraseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCertif_eraseActionPerformed
        String CA = "", Device = "", DeviceKey = ""; 
        // Erase sends the same framing as Save with every section empty, so each section becomes
        // its tag, two newlines and its end tag, such as "[ca.crt]\n\n[end-ca.crt]\n". The
        // selected File fields are left as they were.
        String cmd = "extcmd=set ipsec-certs\n"
                + "[ca.crt]\n" + CA + "\n[end-ca.crt]\n"
                + "[device.crt]\n" + Device +"\n[end-device.crt]\n" 
                + "[device.key]\n" + DeviceKey +"\n[end-device.key]";
        Tela.setText("");
        comm.SendCmd(cmd, 10000);
    }//GEN-LAST:event_btCertif_eraseActionPerformed

    /**
     * Certificate read asks for all three sections with one fixed command and passes 10000 as the
     * second argument.
     */
    private void btCertif_readActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCertif_readActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=get ipsec-certs", 10000);
    }//GEN-LAST:event_btCertif_readActionPerformed

    private void btIndustrialStatusButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIndustrialStatusButtonActionPerformed
        Tela.setText("");
        comm.SendCmd("extcmd=status industrial", 5000);
    }//GEN-LAST:event_btIndustrialStatusButtonActionPerformed

    private void btIndustrialConfigButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btIndustrialConfigButtonActionPerformed
        X2.setSize(600, 500);
        X2.setLocationRelativeTo(this);
        X2.setVisible(true);
    }//GEN-LAST:event_btIndustrialConfigButtonActionPerformed

    private void btWriteCfg_X2ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btWriteCfg_X2ButtonActionPerformed
        Tela.setText("");
        comm.setConfig(2);
    }//GEN-LAST:event_btWriteCfg_X2ButtonActionPerformed

    private void btReadCfg_X2ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btReadCfg_X2ButtonActionPerformed
        Tela.setText("");
        comm.getConfig(2);
    }//GEN-LAST:event_btReadCfg_X2ButtonActionPerformed

    private void btClearCmdButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btClearCmdButtonActionPerformed
        CmdTxt.setText("");
    }//GEN-LAST:event_btClearCmdButtonActionPerformed

    /**
     * Sends the raw text of the command window without the extcmd= prefix. CR is appended before
     * LF, so with both selected "status" goes out as "status\r\n".
     */
    private void btSendCmdButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSendCmdButtonActionPerformed
        String str = CmdTxt.getText();
        
        if(CR.isSelected())
            str = str.concat("\r");
        if(LF.isSelected())
            str = str.concat("\n");
        
        Tela.setText("");
        comm.SendCmd(str, 10000);
    }//GEN-LAST:event_btSendCmdButtonActionPerformed

    /**
     * Shows the command dialog centred on the screen rather than on this frame, because
     * setLocationRelativeTo gets null. The dialog is modal, so the call blocks until it closes.
     */
    final void btCmdWindowButtonActionPerformed(ActionEvent evt) {
        SendCmd.setSize(470, 300);
        SendCmd.setLocationRelativeTo(null);
        SendCmd.setVisible(true);
    }
    
    /**
     * Appends a port-forward rule template to the selected block of the connectivity editor, named
     * "rule" plus the result of next. If the block text holds "rule1" and "rule2", next returns 3
     * and the appended text starts "rule3 = {".
     */
    private void btAddCfg_X0ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAddCfg_X0ButtonActionPerformed
        String aux, str1 = " = {\n" +
            "  dst_ip = \"\"\n" +
            "  dst_port = \"502\"\n" +
            "  proto = \"\"\n" +
            "  src = \"wan\"\n" +
            "  src_dip = \"\"\n" +
            "  src_ip = \"\"\n" +
            "  src_port = \"502\"\n" +
            "}\n";
        
        // Checks the selected block name again, so nothing is appended if another block is
        // selected.
        if("portforward".equals(CE[0].getSelectedBlockName())) {
            // next counts every substring "rule" in the block text, including ones inside longer
            // words, so those raise the number too.
            int n = next(CE[0].getSelectedBlockText(),"rule");
            aux = "rule"+n;
            CE[0].appendToSelectedBlock(aux+str1);
        }
    }//GEN-LAST:event_btAddCfg_X0ButtonActionPerformed

    private void btAddCfg_X1ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAddCfg_X1ButtonActionPerformed
    }//GEN-LAST:event_btAddCfg_X1ButtonActionPerformed

    /**
     * Appends a socket template to the selected industrial block, named with one less than next's
     * result. If the block text contains "socket" twice, next returns 3 and the name becomes
     * "socket2".
     */
    private void btAddCfg_X2ButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btAddCfg_X2ButtonActionPerformed
        String aux = "", str1 = " = {\n" +
            "    host_ip    = \"gprs.vendor.example\"\n" +
            "    host_login = \"\"\n" +
            "    host_port  = \"5901\"\n" +
            "    host_type  = \"0\"\n" +
            "    local_ip   = \"127.0.0.1\"\n" +
            "    local_port = \"502\"\n" +
            "    timeout    = \"60\"\n" +
            "}\n";
        
        if("socket-flow".equals(CE[2].getSelectedBlockName())) {
            int n = next(CE[2].getSelectedBlockText(),"socket")-1;
            aux = "socket"+n;
            CE[2].appendToSelectedBlock(aux+str1);
        }
    }//GEN-LAST:event_btAddCfg_X2ButtonActionPerformed
   
    /**
     * Assigned in main only after the form is constructed, because Comunicacao takes the form as
     * its constructor argument; every handler reads it from here.
     */
    static Comunicacao comm;
    /**
     * Static array of the three editors, filled in the constructor; slot n belongs to dialog Xn.
     */
    static ConfigEditor CE[] = new ConfigEditor[3];
            
    /**
     * Applies the Windows look and feel, builds the form on the main thread, schedules it to be
     * shown on the event thread, then creates the communication object and parks the main thread.
     */
    public static void main(String args[]) {
        try {
            // Where this look and feel class is absent or unsupported, the exception is printed
            // and Swing keeps its default look.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex){
            ex.printStackTrace();
        }

        // The form is built before invokeLater so it already exists when comm is created with it
        // below; only setVisible runs on the event thread.
        final LoadFileForm lf = new LoadFileForm();
           
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                lf.setVisible(true);
            }
        });

        comm = new Comunicacao(lf);
        
        // Keeps the main thread alive in 20 ms sleeps. An interrupt is printed and the loop
        // continues; the process ends through the frame's EXIT_ON_CLOSE.
        while (true) {
            try {
                Thread.sleep(20);              
            } catch (InterruptedException ex) {
                System.out.println("Erro Sleep!");
            }
        }
    }
    //EnableCmdBottons
    
    public void EnableCmdBottons(boolean bitEnable) {
        
        // Enables or disables, in one pass, the buttons that send commands or open config dialogs,
        // including serialButton itself. The Add buttons and btCmdWindow are not touched, so the
        // command window can still open while its send and clear buttons follow this flag.
        serialButton.setEnabled(bitEnable);
        GetInfo.setEnabled(bitEnable);
        btCelularStatus.setEnabled(bitEnable);
        btConfig.setEnabled(bitEnable);
        btStatus.setEnabled(bitEnable);
        btIPsecConfig.setEnabled(bitEnable);
        btIPsecStatus.setEnabled(bitEnable);
        btIPsecCertif.setEnabled(bitEnable);
        btPing.setEnabled(bitEnable);
        btDefault.setEnabled(bitEnable);
        btCelReset.setEnabled(bitEnable);
        btReboot.setEnabled(bitEnable);
        btClearCmd.setEnabled(bitEnable);
        btSendCmd.setEnabled(bitEnable);
        btReadCfg_X0.setEnabled(bitEnable);
        btWriteCfg_X0.setEnabled(bitEnable);
        btReadCfg_X1.setEnabled(bitEnable);
        btWriteCfg_X1.setEnabled(bitEnable);
        btReadCfg_X2.setEnabled(bitEnable);
        btWriteCfg_X2.setEnabled(bitEnable);
        btCA.setEnabled(bitEnable);
        btDev.setEnabled(bitEnable);
        btDevKey.setEnabled(bitEnable);
        btCertif_read.setEnabled(bitEnable);
        btCertif_erase.setEnabled(bitEnable);
        btCertif_save.setEnabled(bitEnable);
        btIndustrialStatus.setEnabled(bitEnable);
        btIndustrialConfig.setEnabled(bitEnable);
        
    }
    
    /**
     * Shows a modal plain message dialog parented to this frame; the caller blocks until the user
     * dismisses it.
     */
    public void showMsg(String msg){
        JOptionPane.showMessageDialog(this, msg, "Message", JOptionPane.PLAIN_MESSAGE);
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel ABS_logo;
    private javax.swing.JTextField CA_path;
    private javax.swing.JRadioButton CR;
    private javax.swing.JDialog Certif;
    private javax.swing.JPanel ButtonsPanel_X0;
    private javax.swing.JPanel ButtonsPanel_X1;
    private javax.swing.JPanel ButtonsPanel_X2;
    private javax.swing.JPanel CfgPanel_X0;
    private javax.swing.JPanel CfgPanel_X1;
    private javax.swing.JPanel CfgPanel_X2;
    private javax.swing.JTextArea CmdTxt;
    private javax.swing.JTextField DevKey_path;
    private javax.swing.JTextField Dev_path;
    /**
     * DeviceIPText, DevicePortText, Tela, msgWindow and serialButton are public and can be reached
     * from outside this class; every other widget field is private.
     */
    public javax.swing.JTextField DeviceIPText;
    public javax.swing.JTextField DevicePortText;
    private javax.swing.JButton GetInfo;
    private javax.swing.JRadioButton LF;
    private javax.swing.JFrame MQTT;
    private javax.swing.JTextField PingAddressText;
    private javax.swing.JDialog SendCmd;
    public javax.swing.JTextArea Tela;
    private javax.swing.JDialog X0;
    private javax.swing.JDialog X1;
    private javax.swing.JDialog X2;
    private javax.swing.JComboBox baudRateCombo;
    private javax.swing.JButton btAddCfg_X0;
    private javax.swing.JButton btAddCfg_X1;
    private javax.swing.JButton btAddCfg_X2;
    private javax.swing.JButton btCA;
    private javax.swing.JButton btCelReset;
    private javax.swing.JButton btCelularStatus;
    private javax.swing.JButton btCertif_erase;
    private javax.swing.JButton btCertif_read;
    private javax.swing.JButton btCertif_save;
    private javax.swing.JButton btClearCmd;
    private javax.swing.JButton btCmdWindow;
    private javax.swing.JButton btConfig;
    private javax.swing.JButton btDefault;
    private javax.swing.JButton btDev;
    private javax.swing.JButton btDevKey;
    private javax.swing.JButton btIPsecCertif;
    private javax.swing.JButton btIPsecConfig;
    private javax.swing.JButton btIPsecStatus;
    private javax.swing.JButton btIndustrialConfig;
    private javax.swing.JButton btIndustrialStatus;
    private javax.swing.JButton btPing;
    private javax.swing.JButton btReadCfg_X0;
    private javax.swing.JButton btReadCfg_X1;
    private javax.swing.JButton btReadCfg_X2;
    private javax.swing.JButton btReboot;
    private javax.swing.JButton btSendCmd;
    private javax.swing.JButton btStatus;
    private javax.swing.JButton btWriteCfg_X0;
    private javax.swing.JButton btWriteCfg_X1;
    private javax.swing.JButton btWriteCfg_X2;
    private javax.swing.JComboBox comPortCombo;
    private javax.swing.JComboBox dataBitsCombo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel25;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTabbedPane jTabbedPane2;
    public javax.swing.JOptionPane msgWindow;
    private javax.swing.JComboBox paridadeCombo;
    public javax.swing.JToggleButton serialButton;
    private javax.swing.JPanel serial_tab;
    private javax.swing.JPanel socket_tab;
    private javax.swing.JComboBox stopBitsCombo;
    // End of variables declaration//GEN-END:variables
 
    private File EscolherArquivo() {   
        // Parent component for dialog 
        java.awt.Frame parentFrame = null; 
        // Create File Dialog to load 
        java.awt.FileDialog fileDialog = new java.awt.FileDialog( parentFrame, "Selecionar arquivo", java.awt.FileDialog.LOAD );		
        // Show the file dialog (wait until user finish)
        fileDialog.setVisible( true ); 			
        // FileDialog is modal, so the setVisible(true) call above returns only after the user
        // picks a file or cancels; getFile is null on cancel.
        String fileName = fileDialog.getFile(); 	
        if (fileName != null) { 
            // The chosen directory and file name are combined into one File. Null is returned on
            // cancel so callers keep their previous choice.
            return new File(fileDialog.getDirectory(), fileName);
        }
        return null;
    }
  
    /**
     * Certificate files chosen in the Certif dialog. Each stays null until its chooser succeeds
     * and keeps its value across dialog openings and after Erase.
     */
    private File FileCA, FileDevice, FileDeviceKey;
    
    /**
     * Returns one more than the number of non-overlapping occurrences of cab in str, used to
     * number a new block. For str "rule1 {} rule2 {}" and cab "rule" it finds matches at 0 and 9
     * and returns 3; an empty str returns 1.
     */
    public int next(String str, String cab) {

        int ocorrencias = 0;
        int pos = 0;

        while ((pos = str.indexOf(cab, pos)) != -1) {
            ocorrencias++;
            // Skipping past the whole match keeps the count non-overlapping: "aaaa" with cab "aa"
            // counts 2, not 3.
            pos += cab.length();
        }
        return ocorrencias+1;
    }
     
    /**
     * Checks dotted IPv4 text: it needs exactly four tokens, each parsed as an int from 0 to 255.
     * StringTokenizer skips empty tokens, so "1..2.3" has three tokens and fails, while "1.2.3.4."
     * has four and passes.
     */
    public boolean validaIP(String IP){
        StringTokenizer ip = new StringTokenizer(IP,".");
        int i=0;
        int[] t = new int[4];

        if(ip.countTokens() == 4){            
            while(ip.hasMoreTokens()){
                // A part that is not a number, as in "1.2.x.4", makes Integer.parseInt throw
                // NumberFormatException, which is not caught here.
                t[i] = Integer.parseInt(ip.nextToken());
                i++;
            }
        }else{
            return false;
        }

        if((t[0] <=255 && t[0] >= 0) && (t[1] <= 255 && t[1] >= 0) &&
           (t[2] <=255 && t[2] >= 0) && (t[3] <= 255 && t[3] >= 0))
            return true;
        else
            return false;
    }
    
    public void listPortChoices() {
        // Each call clears the combo and lists the ports present now. Their system names become
        // the item text later passed to comm.setSerialPort.
        SerialPort[] sp = SerialPort.getCommPorts();
        comPortCombo.removeAllItems();
        for(int i = 0; i < sp.length; i++) {
            comPortCombo.addItem(sp[i].getSystemPortName());  
        }
    }
    
    /**
     * Maps the data bits text to 7 or 8; any other text gives 0.
     */
    public int setDatabits(String databits) {
        if (databits.equals("7")) {
            return 7;
        } else if (databits.equals("8")) {
            return 8;
        }
        return 0;
    }

    /**
     * Maps "1" and "2" to jSerialComm stop-bit constants; other text gives 0.
     */
    public int setStopbits(String stopbits) {
        if (stopbits.equals("1")) {
            return SerialPort.ONE_STOP_BIT;
        } else if (stopbits.equals("2")) {
            return SerialPort.TWO_STOP_BITS;
        }
        return 0;
    }

    /**
     * Maps "none", "even" and "odd" to jSerialComm parity constants. Matching is case-sensitive,
     * and other text gives 0.
     */
    public int setParity(String parity) {
        if (parity.equals("none")) {
            return SerialPort.NO_PARITY;
        } else if (parity.equals("even")) {
            return SerialPort.EVEN_PARITY;
        } else if (parity.equals("odd")) {
            return SerialPort.ODD_PARITY;
        }
        return 0;
    }
    
    /**
     * A PlainDocument that refuses a whole insertion when it breaks a rule: too long, a character
     * outside acceptedChars, a second dot in FLOAT mode, comma limits in USER1 mode, or a minus
     * anywhere but the start. A refused insert changes nothing and raises no error. As an inner
     * class it is created from instance code, as initComponents does for DevicePortText.
     */
    public class JTextFieldFilter extends PlainDocument
    {

        /**
         * insertString and setNegativeAccepted compare these sets with equals. A set holding the
         * same characters in another order therefore switches off the special cases for UPPERCASE,
         * LOWERCASE, FLOAT and USER1.
         */
        public static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
        public static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        public static final String	ALPHA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        public static final String	NUMERIC = "0123456789";
        public static final String	FLOAT = "0123456789.";
        public static final String	ALPHA_NUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        /**
         * HEXADECIMAL holds only uppercase letters, and no case conversion applies to it, so a
         * typed lowercase "a" is refused.
         */
        public static final String	HEXADECIMAL = "0123456789ABCDEF";
        /**
         * USER1 is digits with one comma, which insertString limits to five characters before the
         * comma and five after it.
         */
        public static final String	USER1 = "0123456789,";
        public static final String	USER2 = ALPHA_NUMERIC+" ._";

        /**
         * Set only by the constructors and setNegativeAccepted; acceptedChars gains a trailing "-"
         * when negatives are allowed.
         */
        protected String acceptedChars = null;
        protected int _maxlength = 0;
        protected boolean negativeAccepted = false;
    
        public JTextFieldFilter()
        {
            // The no-argument form accepts letters and digits up to 10 characters.
            this(ALPHA_NUMERIC, 10);
        }

        public JTextFieldFilter(String acceptedchars, int maxlength)
        {
            acceptedChars = acceptedchars;
            _maxlength = maxlength;
        }

        public JTextFieldFilter(String acceptedchars, int maxlength,
            boolean bit)
        {
            this(acceptedchars,maxlength);
            setNegativeAccepted(bit);
        }

        /**
         * Only NUMERIC, FLOAT and ALPHA_NUMERIC can take a sign, and for any other set the call is
         * ignored. When enabled, "-" joins the accepted characters and insertString then limits
         * where it may go.
         */
        public void setNegativeAccepted(boolean negativeaccepted)
        {
            if (acceptedChars.equals(NUMERIC) || 
                acceptedChars.equals(FLOAT) || 
                acceptedChars.equals(ALPHA_NUMERIC))
            {
                negativeAccepted = negativeaccepted;
            if (negativeAccepted)
                acceptedChars = acceptedChars+"-";
            }
        }

        /**
         * Every text change that adds characters arrives here, whether typed, pasted or set
         * through setText on the field.
         */
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            // A null insert is ignored rather than passed to the superclass.
            if (str == null)
            {
                return;
            }
            // An insert that would take the text past _maxlength characters is dropped whole. For
            // example, DevicePortText (NUMERIC, 5) stops taking typed digits at five.
            if ((super.getLength()+str.length()) > _maxlength)
                return;
            // Case conversion runs before the character check, so with UPPERCASE a typed "a"
            // becomes "A" and is accepted.
            if (acceptedChars.equals(UPPERCASE))
                str = str.toUpperCase();
            else if (acceptedChars.equals(LOWERCASE))
                str = str.toLowerCase();
            // Every character of the inserted string must be in acceptedChars. One bad character
            // drops the whole string, so pasting "12a" into a NUMERIC field inserts nothing.
            for (int i=0;i<str.length();i++)
                if (acceptedChars.indexOf(String.valueOf(str.charAt(i)))==-1)
                    return;
            // In FLOAT mode, signed or not, a string containing "." is refused when the text
            // already has a dot: "3.1" accepts "4" but not ".5".
            if ((acceptedChars.equals(FLOAT) || (acceptedChars.equals(FLOAT+"-") && negativeAccepted)) &&
                str.indexOf(".")!=-1 && getText(0,getLength()).indexOf(".")!=-1)
                return;

            // USER1 rules with no comma yet: the text may not pass five characters unless the
            // insert brings a comma, and a comma may not open the text at offset 0.
            if (acceptedChars.equals(USER1))
            {
                int pos = getText(0,getLength()).indexOf(",");
                if (pos == -1)
                {
                    // Given "12345", typing "6" is refused (5 + 1 > 5), but ",6" typed at the end
                    // is accepted because it carries a comma and its offset is 5, not 0.
                    if (getLength()+str.length() > 5 && str.indexOf(",")== -1)
                        return;
                    if (str.indexOf(",") == 0 && offset == 0)
                        return;
                }
                // Once a comma exists past position 0, no second comma is allowed. The comma and
                // what follows it may hold at most six characters: with "12,345" (comma at 2,
                // length 6), inserting "67" gives 6 - 2 + 2 = 6 and is accepted, while "678" gives
                // 7 and is refused.
                if (pos > 0)
                {
                    if (str.indexOf(",") != -1)
                        return;
                    if (getLength()-pos+str.length() > 6)
                        return;
                }

            }

            // A minus sign is accepted only as the first character of an insert at offset 0. "-5"
            // typed into an empty field works, but "5-", or "-" at offset 2, is refused.
            if (negativeAccepted && str.indexOf("-")!=-1 && (str.indexOf("-") != 0 || offset!=0))
                return;
            // Only an insert that passed every check above reaches the document.
            super.insertString(offset,str,attr);
        }
    }
    
}
